package com.renrefen.baselib.toast.permission.rom.checker;

/**
 * 小米系统的悬浮窗权限，同样记在 AppOps 上
 */
public class MiuiPermissionChecker extends RomPermissionChecker {
}
