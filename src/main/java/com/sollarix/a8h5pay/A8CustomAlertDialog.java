/*
 * Builds a themed dialog with a message line and up to two buttons, using A8CustomAlertLayout
 * rather than the platform alert layout. Callers chain Builder setters to store text and
 * listeners, then call create(), which fills the layout, wires or hides each button, and returns a
 * dialog that still has to be shown.
 */
package com.sollarix.a8h5pay;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.RelativeLayout;

public class A8CustomAlertDialog extends Dialog {
	public A8CustomAlertDialog(Context context) {
		super(context);
	}

	public A8CustomAlertDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Only stores settings; no view is touched until create(), so setters may run in any order and
	 * a repeated setter call replaces the earlier value.
	 */
	public static class Builder {
		private Context mContext;
		private String msg;
		private String positiveButtonText;
		private String negativeButtonText;
		DialogInterface.OnClickListener positiveButtonClickListener;
		DialogInterface.OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.mContext = context;
		}

		/**
		 * Resource-id overloads resolve the text at once through the builder's context, so the
		 * context must be non-null before any of them is called.
		 */
		public Builder setMsg(int msg) {
			this.msg = mContext.getString(msg);
			return this;
		}
		public Builder setMsg(String msg) {
			this.msg = msg;
			return this;
		}

		public Builder setPositiveButton(int positiveButtonText,DialogInterface.OnClickListener listener) {
			this.positiveButtonText = mContext.getString(positiveButtonText);
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText,DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(int negativeButtonText,DialogInterface.OnClickListener listener) {
			this.negativeButtonText = mContext.getString(negativeButtonText);
			this.negativeButtonClickListener = listener;
			return this;
		}
		
		public Builder setNegativeButton(String negativeButtonText,DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		public A8CustomAlertDialog create() {
			// The theme id is looked up by name through Util.getStyleId.
			final A8CustomAlertDialog dialog = new A8CustomAlertDialog(mContext, Util.getStyleId(mContext, "a8h5_dialog"));
			A8CustomAlertLayout layout = new A8CustomAlertLayout(mContext);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			dialog.addContentView(layout, lp);

			// A null text both hides the button and leaves it without a click handler, so passing
			// only a listener has no visible effect.
			if (positiveButtonText != null) {
				layout.getPositiveBtn().setText(positiveButtonText);
				layout.getPositiveBtn().setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Dismisses first, then passes this dialog and BUTTON_POSITIVE to the
						// caller's listener; a null listener just closes the dialog.
						dialog.dismiss();
						if (positiveButtonClickListener != null) {
							positiveButtonClickListener.onClick(dialog, Dialog.BUTTON_POSITIVE);
						}
					}
				});	
			} else {
				layout.getPositiveBtn().setVisibility(View.GONE);
			}

			if (negativeButtonText != null) {
				layout.getNegativeBtn().setText(negativeButtonText);
				layout.getNegativeBtn().setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
						if (negativeButtonClickListener != null) {
							negativeButtonClickListener.onClick(dialog, Dialog.BUTTON_NEGATIVE);
						}
					}
				});
			} else {
				layout.getNegativeBtn().setVisibility(View.GONE);
			}
			
			// With no message set, the message view keeps whatever text the layout gives it.
			if(msg != null){
				layout.getMsgTv().setText(msg);				
			}
			
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
