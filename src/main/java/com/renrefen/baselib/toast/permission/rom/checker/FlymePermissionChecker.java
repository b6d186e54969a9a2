package com.renrefen.baselib.toast.permission.rom.checker;

/**
 * 魅族系统的悬浮窗权限，同样记在 AppOps 上
 */
public class FlymePermissionChecker extends RomPermissionChecker {
}
