package com.zentero.framework.login;

/**
 * A signed-in user's session cookies and id, and the rd token that the user centre gives for
 * them.
 */
public class LoginInfo {
    public String tCookie;
    public String qCookie;
    public String qid;
    /**
     * Filled in by UserConnection.requestForUserRD when the answer has errno 0.
     */
    public String rd;
}
