/*
 * Reuses Wellcome's screen with a text for a restored account.
 */
package com.Galnelin.payamakdoon;

/**
 * Greets the user after RecoveryUser has restored the account.
 */
public class WellcomeRecovery extends Wellcome {

	@Override
	String message() {
		return "حساب کاربری شما بازیابی شد .\nخوش آمدی .";
	}
}
