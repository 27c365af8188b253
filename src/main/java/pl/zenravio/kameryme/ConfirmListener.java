/*
 * Callback that receives the yes or no answer chosen on the confirmation screen.
 */
package pl.zenravio.kameryme;

public interface ConfirmListener {
	public void confirmed(boolean yes);
}
