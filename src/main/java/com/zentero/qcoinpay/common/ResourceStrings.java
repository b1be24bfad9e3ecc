/*
 * Keeps the texts in an enum whose constants each carry one string, so lookup needs no Android
 * resources or context.
 */
package com.zentero.qcoinpay.common;

/**
 * The payment pages' texts.
 */
public class ResourceStrings {

    public enum ResourceKey {
        bind_mobile("绑定手机"),
        confirm_mobile_pwd("验证手机支付密码"),
        has_bind_mobile("您已绑定手机"),
        illegal_input_loopdown("密码不能是连续递减的数字"),
        illegal_input_loopup("密码不能是连续递增的数字"),
        illegal_input_other("密码不符合要求，请重新输入"),
        illegal_input_repeat("密码不能是重复的数字"),
        input_mobile_pwd_to_validate_identity("请输入手机支付密码，以验证身份"),
        mobile_pwd("手机支付密码"),
        request_setpwd_fail("设置密码请求失败，请稍后重试"),
        user_cancel_loading("您取消了操作"),
        user_login_error("用户登录失败");

        private final String text;

        ResourceKey(String text) {
            this.text = text;
        }
    }

    /**
     * Returns the constant's stored text directly; a null key throws NullPointerException.
     */
    public static String getString(ResourceKey key) {
        return key.text;
    }
}
