package base.core.session.event;

/**
 * 用户中心退出登录事件（EventBus）
 */
public class LogoutEvent {
}
