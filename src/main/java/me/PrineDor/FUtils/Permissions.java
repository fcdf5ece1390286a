/*
 * Holds the plugin's permission nodes as Permission objects, and each new instance creates fresh
 * ones. Main builds a holder for each check or registration, and checks match by node name;
 * Main.onEnable registers eight of the twelve.
 */
package me.PrineDor.FUtils;

import org.bukkit.permissions.Permission;

public class Permissions{
	public Permission performRtp = new Permission("futils.rtp");
	public Permission performTps = new Permission("futils.tps");
	public Permission performShop = new Permission("futils.shop");
	public Permission performPshop = new Permission("futils.pshop");
	public Permission performSp = new Permission("futils.sp");
	public Permission performSps = new Permission("futils.sps");
	public Permission performSrtp = new Permission("futils.set.rtp");
	public Permission performTag = new Permission("futils.tag");
	public Permission performRestart = new Permission("futils.restart");
	public Permission bypassrtp = new Permission("futils.bypassrtp");
	public Permission performVanish = new Permission("futils.vanish");
	public Permission vBypass = new Permission("futils.vbypass");
}
