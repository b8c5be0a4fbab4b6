/*
 * Four public strings for a user's id, nickname, token and token expiry time.
 */
package structure;

public class UserStructure {
    public String userId, userNickName, token, tokenExpireTime;
}
