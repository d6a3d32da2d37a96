/*
 * Keeps Firebase topic subscriptions in step with the logged-in user and the stored notification
 * preferences, on top of the shared application base class. onCreate seeds the three notification
 * preferences and syncs subscriptions. It then fetches the Firebase instance token asynchronously,
 * stores it and syncs again. login and logout re-sync after the base class has changed the user.
 * updateSubscriptions is the shared routine: it clears every preference while no UsuarioDto is
 * logged in and subscribes or unsubscribes each matching topic. The remaining overrides supply
 * configuration values to the base class.
 */
package com.dorrilix.app.application;

import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.dorrilix.app.BuildConfig;
import com.dorrilix.app.activities.ParentActivity;
import com.dorrilix.app.dto.UsuarioDto;
import com.dorrilix.app.utils.AppUtils;
import com.dorrilix.app.utils.Constants;
import com.dorrilix.app.utils.PreferenceUtils;
import com.dorrilix.zs.application.ZSApplication;
import com.dorrilix.zs.dto.ZSUsuarioDto;

import java.util.ArrayList;
import java.util.List;

public class MainApplication extends ZSApplication {
	@Override
	public void onCreate() {
		super.onCreate();

		// Firebase
		setupPreferences();
		FirebaseApp.initializeApp(this);
		// The token arrives in a callback, so this store and the second updateSubscriptions call
		// happen after onCreate has returned.
		FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
			@Override
			public void onComplete(@NonNull Task<InstanceIdResult> task) {
				// On failure only a warning is logged, so the stored token and the subscriptions
				// stay as they were.
				if (!task.isSuccessful()) {
					Log.w("storeApp", "getInstanceId failed", task.getException());
					return;
				}

				InstanceIdResult result = task.getResult();
				// A null result stores an empty string rather than null.
				String token = result != null ? result.getToken() : "";
				PreferenceUtils.putString(Constants.PREF_NOTIFICATION_TOKEN, token);

				updateSubscriptions();
			}
		});
	}

	/**
	 * Devuelve la instancia única de la Aplicación
	 */
	public static MainApplication getInstance() {
		return (MainApplication) ZSApplication.getZSInstance();
	}

	// +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
	// Ciclo de vida de usuario
	// +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
	@Override
	public void login(ZSUsuarioDto usuario) {
		// The base class runs first so that getUsuarioAutenticado inside updateSubscriptions
		// already sees the new user.
		super.login(usuario);
		updateSubscriptions();
	}

	@Override
	public void logout() {
		// Once the user is gone, updateSubscriptions writes false to all three preferences and
		// unsubscribes every topic.
		super.logout();
		updateSubscriptions();
	}

	/**
	 * Actualiza las notificaciones en firebase
	 */
	public void updateSubscriptions() {
		AppUtils.sendNotificationsSettings();

		UsuarioDto user = getUsuarioAutenticado();
		boolean userLogged = user != null;

		// Each preference is ANDed with the login state: coupons stored true with nobody logged in
		// gives false. That false is written back, so logging in again does not restore the
		// earlier choice.
		boolean newShowcasesValue = PreferenceUtils.getBoolean(Constants.PREF_NOTIFICATION_SHOWCASES) && userLogged;
		boolean newCopounsValue = PreferenceUtils.getBoolean(Constants.PREF_NOTIFICATION_COUPONS) && userLogged;
		boolean newNewStockValue = PreferenceUtils.getBoolean(Constants.PREF_NOTIFICATION_NEW_STOCK) && userLogged;

		PreferenceUtils.putBoolean(Constants.PREF_NOTIFICATION_SHOWCASES, newShowcasesValue);
		PreferenceUtils.putBoolean(Constants.PREF_NOTIFICATION_COUPONS, newCopounsValue);
		PreferenceUtils.putBoolean(Constants.PREF_NOTIFICATION_NEW_STOCK, newNewStockValue);

		// Each pair maps a topic to its wanted state: true subscribes and false unsubscribes. All
		// three requests go out on every call, even when nothing changed.
		List<Pair<String, Boolean>> andorhouseValues = new ArrayList<>();
		andorhouseValues.add(new Pair<>(Constants.TOPIC_NOTIFICATION_NEW_STOCK, newNewStockValue));
		andorhouseValues.add(new Pair<>(Constants.TOPIC_NOTIFICATION_COUPONS, newCopounsValue));
		andorhouseValues.add(new Pair<>(Constants.TOPIC_NOTIFICATION_SHOWCASES, newShowcasesValue));

		for (Pair<String, Boolean> item : andorhouseValues) {
			if (item.second) {
				// The completion listeners are empty, so a failed subscribe or unsubscribe goes
				// unnoticed.
				FirebaseMessaging.getInstance().subscribeToTopic(item.first).addOnCompleteListener(new OnCompleteListener<Void>() {
					@Override
					public void onComplete(@NonNull Task<Void> task) {
					}
				});
			} else {
				FirebaseMessaging.getInstance().unsubscribeFromTopic(item.first).addOnCompleteListener(new OnCompleteListener<Void>() {
					@Override
					public void onComplete(@NonNull Task<Void> task) {
					}
				});
			}
		}
	}

	// +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
	// Getters
	// +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
	@Override
	public Boolean isLocationRequired() {
		return false;
	}

	@Override
	public String getNotificationToken() {
		// Sources are tried in order: the base class value, then the stored preference, then the
		// logged user's token. The first non-empty one wins; for example, an empty base value and
		// a stored "abc" return "abc". If all are empty, an empty string is returned.
		String notDto = super.getNotificationToken();
		String notPreferences = PreferenceUtils.getNotificationToken();
		UsuarioDto user = MainApplication.getInstance().getUsuarioAutenticado();

		if (!TextUtils.isEmpty(notDto)) {
			return notDto;
		} else if (!TextUtils.isEmpty(notPreferences)) {
			return notPreferences;
		} else if (user != null && !TextUtils.isEmpty(user.getNotificationToken())) {
			return user.getNotificationToken();
		}

		return "";
	}

	@Override
	public ParentActivity getCurrentActivity() {
		// A current activity that is not a ParentActivity makes this cast throw
		// ClassCastException.
		return (ParentActivity) getCurrentZSActivity();
	}

	/**
	 * Obtiene el usuario logueado
	 */
	public UsuarioDto getUsuarioAutenticado() {
		ZSUsuarioDto user = getZSUsuarioAutenticado();
		// Null is returned both when nobody is logged in and when the user is only a ZSUsuarioDto,
		// so callers treat both cases as logged out.
		if (user instanceof UsuarioDto) {
			return (UsuarioDto) user;
		} else {
			return null;
		}
	}

	// +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
	// Preferencias
	// +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
	private void setupPreferences() {
		// Only the showcases key marks the first run; when it is missing, all three preferences
		// start as false.
		if (!PreferenceUtils.containsKey(Constants.PREF_NOTIFICATION_SHOWCASES)) {
			PreferenceUtils.putBoolean(Constants.PREF_NOTIFICATION_SHOWCASES, false);
			PreferenceUtils.putBoolean(Constants.PREF_NOTIFICATION_COUPONS, false);
			PreferenceUtils.putBoolean(Constants.PREF_NOTIFICATION_NEW_STOCK, false);
		}

		updateSubscriptions();
	}

	// +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
	// Configuración
	// +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++

	@Override
	public void checkLoginTokenActive() {

	}

	@Override
	public String getApiUrl() {
		// The system property api.url points the app at another server
		return System.getProperty("api.url", BuildConfig.URL_API);
	}

	@Override
	public String getPreferencesFileName() {
		return "StoreApp";
	}

	@Override
	public String getTagDebug() {
		return "storeApp";
	}

	@Override
	public void logoutUserServerRequest() {

	}

	@Override
	public void sendNotificationToken() {

	}
}
