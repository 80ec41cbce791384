/*
 * Counts one currency item for the house. withdraw never drives the balance below zero: with 5
 * held, withdraw(8) returns 5 and leaves 0, while deposit has no cap.
 */
package net.velnovio.game;

import java.io.Serializable;

/** The house's purse in one currency item: the croupier's stakes and Blackjack's winnings. */
public class HouseBank implements Serializable {

	private final String currency;
	private int balance;

	public HouseBank(String currency, int balance) {
		this.currency = currency;
		this.balance = balance;
	}

	public String getCurrency() {
		return currency;
	}

	public int getBalance() {
		return balance;
	}

	public void deposit(int count) {
		balance += count;
	}

	/** Takes up to count, as far as the balance goes; returns what was taken. */
	public int withdraw(int count) {
		int taken = Math.min(count, balance);
		balance -= taken;
		return taken;
	}
}
