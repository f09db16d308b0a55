package molo.gui.dialog;

/**
 * A question for DialogController (codes 1 and 2): its text and the labels of its two buttons.
 */
final class QuestionInfo {
	/**
	 * Shown as the body of the question; the two labels name its buttons.
	 */
	String message;
	String positiveLabel;
	String negativeLabel;
}
