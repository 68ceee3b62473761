/*
 * Process-wide static session values that other code sets and reads directly, without
 * synchronization.
 */
package base.core.session;

import java.util.List;

/**
 * 会话数据
 */
public class SessionData {
    public static String roleData;// 最近上报的角色信息（json）
    public static String userToken;// 当前用户token，每个请求都带上
    public static List<String> oauthList;// 初始化下发的第三方登录列表
}
