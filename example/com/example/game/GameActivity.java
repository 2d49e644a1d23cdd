package com.example.game;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.lsf.gamesdk.GamePayRequest;
import com.lenovo.lsf.gamesdk.LenovoGameApi;

/**
 * The example game's main activity, the game's side of the SDK: the SDK's splash opens it (action
 * lenovoid.MAIN). Like a game, it starts the SDK and logs in when it starts, and offers the other calls
 * as buttons. It prints what each callback receives.
 */
public class GameActivity extends Activity {
	Button pay, ticket, realNameCheck, realNameRegistration, quit;
	TextView log;
	private String userId;
	private String st;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout screen = new LinearLayout(this);
		screen.setOrientation(LinearLayout.VERTICAL);
		// The order id includes the current time in milliseconds, so every press sends a new one.
		pay = button(screen, "Buy 60 gold", v -> LenovoGameApi.doPay(this, "60 gold",
				new GamePayRequest("gold60", "order-" + System.currentTimeMillis(), "level=3"),
				(code, info) -> show("doPay", code + " " + info)));
		// The ticket is kept only when the call succeeds. The real-name check sends st, so it is
		// null until Ticket has succeeded.
		ticket = button(screen, "Ticket", v -> LenovoGameApi.getStData(this, (ret, data) -> {
			st = ret ? data : null;
			show("getStData", ret + " " + data);
		}));
		realNameCheck = button(screen, "Real-name check", v -> LenovoGameApi.doCheckRealAuth(this, st,
				(ret, data) -> show("doCheckRealAuth", ret + " " + data)));
		realNameRegistration = button(screen, "Real-name registration", v -> LenovoGameApi.doRegistRealAuth(this,
				userId, true, (ret, data) -> show("doRegistRealAuth", ret + " " + data)));
		quit = button(screen, "Quit", v -> LenovoGameApi.doQuit(this, (ret, data) -> {
			show("doQuit", ret + " " + data);
			// Only a confirmed quit closes the game. A declined dialog leaves it running.
			if (ret) {
				finish();
			}
		}));
		log = new TextView(this);
		screen.addView(log);
		setContentView(screen);

		LenovoGameApi.doInit(this, null);
		LenovoGameApi.doAutoLogin(this, (ret, data) -> {
			// The real-name registration sends userId. It is null until auto login has succeeded.
			userId = ret ? data : null;
			show("doAutoLogin", ret + " " + data);
		});
	}

	private Button button(LinearLayout screen, String text, View.OnClickListener onClick) {
		Button button = new Button(this);
		button.setText(text);
		button.setOnClickListener(onClick);
		screen.addView(button);
		return button;
	}

	/** Callbacks may come on any thread. */
	private void show(final String call, final String result) {
		// The println comes first, so the line is printed even before the UI thread runs the
		// append.
		System.out.println("game: " + call + " -> " + result);
		// Views may be touched only on the main thread, hence runOnUiThread.
		runOnUiThread(() -> log.append(call + " -> " + result + "\n"));
	}
}
