package com.renrefen.clean.clean.floatball.permission;

import com.renrefen.baselib.toast.permission.rom.checker.ColorOsPermissionChecker;

/**
 * 金立系统的悬浮窗权限：与 ColorOS 相同，6.0 起看系统授权，更早的版本看 AppOps
 */
public class FloatWindowPermissionHelper extends ColorOsPermissionChecker {
}
