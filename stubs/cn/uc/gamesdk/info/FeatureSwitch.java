/*
 * Stand-in for UC's game SDK, which no registry serves (see README.md, stubs/): only the members
 * that the plugins call.
 */
package cn.uc.gamesdk.info;

public class FeatureSwitch {
	private final boolean rechargeHistory;
	private final boolean switchAccount;

	public FeatureSwitch(boolean rechargeHistory, boolean switchAccount) {
		this.rechargeHistory = rechargeHistory;
		this.switchAccount = switchAccount;
	}

	@Override
	public String toString() {
		return "rechargeHistory=" + rechargeHistory + " switchAccount=" + switchAccount;
	}
}
