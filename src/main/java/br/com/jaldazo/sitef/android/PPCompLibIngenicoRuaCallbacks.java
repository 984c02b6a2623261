/*
 * Abstract base for callbacks from a card-reader library that turns its display events into output
 * for the user. Menu events become an Android AlertDialog built on the UI thread, while message
 * and PIN events with selected program IDs send fixed text to the shared message handler.
 * Subclasses must supply the three-argument onShowPinEntry, and the other callbacks return 0 or do
 * nothing. The owner reference is kept for subclasses and is not read here.
 */
package br.com.jaldazo.sitef.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

abstract class PPCompLibIngenicoRuaCallbacks
{
	final PPCompLibIngenicoRua owner;
	final PPMessageHandler messageHandler;
	final Activity activity;

	PPCompLibIngenicoRuaCallbacks(PPCompLibIngenicoRua owner, PPMessageHandler messageHandler, Activity activity)
	{
		this.owner = owner;
		this.messageHandler = messageHandler;
		this.activity = activity;
	}

	public abstract int onShowPinEntry(String line1, long key, int type);

	/**
	 * Returns at once, and the choice arrives later through menuResult: code 0 with the tapped
	 * index, or code 13 with index 0 when the dialog is cancelled. A null menuResult discards the
	 * choice.
	 */
	public void onShowMenu(int programID, final String title, final String[] items, final MenuResultCallback menuResult)
	{
		Log.d("PPCompLibIngenicoRua", "onShowMenu " + programID + ", " + title + ", " + (items != null ? items.length : "null"));
		// Android views must be touched on the UI thread, so the dialog is built there and not on
		// the calling thread.
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle(title == null ? "SELECIONE:" : title);
				builder.setItems(items, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialogInterface, int pos)
					{
						Log.d("PPCompLibIngenicoRua", "selected: " + pos + "." + items[pos]);
						if(menuResult != null)
							menuResult.onMenuResult(0, pos);
					}
				});

				AlertDialog alertDialog = builder.create();
				alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
				{
					@Override
					public void onCancel(DialogInterface dialog)
					{
						if(menuResult != null)
							menuResult.onMenuResult(13, 0);
					}
				});
				alertDialog.show();
			}
		});
	}

	public int onShowMessage(int programID, String text)
	{
		Log.d("PPCompLibIngenicoRua", "onShowMessage " + programID + ", [" + text + "]");
		// Only programs 5, 1 and 12 produce a message. Program 1 needs the exact text
		// "CardInserted", and program 12 ignores the text. Any other ID is only logged.
		switch(programID)
		{
			case 5:
				if(text != null)
					messageHandler.handleNotifyMessage(text);
				break;

			case 1:
				if(text != null && text.equals("CardInserted"))
					messageHandler.handleNotifyMessage("PROCESSANDO");
				break;

			case 12:
				messageHandler.handleNotifyMessage("REMOVA O CARTAO");
				break;
		}
		return 0;
	}

	public int onShowPinEntry(int programID, String line3, long amount)
	{
		Log.d("PPCompLibIngenicoRua", "onShowPinEntry " + programID + ", [" + line3 + "], amount:" + amount);
		// IDs other than 7, 8 and 15 produce nothing, and line3 and amount are only logged.
		switch(programID)
		{
			case 7: // Wrong PIN
				messageHandler.handleNotifyMessage("SENHA INVALIDA");
				break;

			case 8: // Last Try
				messageHandler.handleNotifyMessage("PROXIMO ERRO BLOQUEIA SENHA");
				break;

			case 15: // Enter your PIN
				messageHandler.handleNotifyMessage("SOLICITE\u00b7A\u00b7SENHA");
				break;
		}
		return 0;
	}

	public void onAbort()
	{
	}
}
