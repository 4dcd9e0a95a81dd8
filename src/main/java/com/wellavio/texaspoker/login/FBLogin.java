/*
 * Handles sign-in through the Facebook SDK and copies the signed-in user's identity into the
 * QPlayer singleton. init registers a login callback on BaseActivity.callbackManager, restores any
 * pending action from saved state and starts a ProfileTracker. Both a successful login and a
 * profile change lead to setUserInfo. setUserInfo sends an async Graph "me" request for email and
 * location, then fills id, name, picture URL and token from the current Profile and records the
 * login type. fbEvent reports the outcome as a tracking event: a login event on success, or an
 * error event coded 3001 to 3003. init must run before a login so that the callback and activity
 * are set.
 */
package com.wellavio.texaspoker.login;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.data.UserData;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.tracking.QTracking;
import com.wellavio.texaspoker.ui.BaseActivity;
import com.wellavio.texaspoker.utils.DateUtil;
import com.wellavio.texaspoker.utils.LoginUtils;
import com.wellavio.texaspoker.utils.TimerSingleton;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lazily created shared instance; each init replaces activity, so setUserInfo stores the login
 * type against the most recently initialised activity.
 */
public class FBLogin {
	Activity activity;

	private static FBLogin _instance;
	/**
	 * Status codes passed to fbEvent, which maps 1, 2 and 3 to the error strings "3001", "3002"
	 * and "3003".
	 */
	private static final int SUCCESS = 0;
	private static final int ERROR_NETWORK_UNAVAILABLE = 1;
	private static final int ERROR_USERPHTO = 2;
	private static final int ERROR_USERINFO = 3;

	/**
	 * Action to run after login; it is read back from a saved Bundle under
	 * PENDING_ACTION_BUNDLE_KEY.
	 */
	private enum PendingAction {
		NONE, POST_PHOTO, POST_STATUS_UPDATE
	}

	private ProfileTracker profileTracker;
	// the profile whose user info setUserInfo last sent: a sign-in tells both the tracker and onSuccess
	private Profile userInfoProfile;
	private PendingAction pendingAction = PendingAction.NONE;
	private final String PENDING_ACTION_BUNDLE_KEY = "com.facebook.samples.hellofacebook:PendingAction";

	public List<String> permissionNeeds = Arrays.asList("user_photos",
			"user_likes", "user_location", "user_friends", "email");

	public static FBLogin instance() {
		if (_instance == null) {
			_instance = new FBLogin();
		}
		return _instance;
	}

	/**
	 * Each call registers a new login callback and replaces the profile tracker, so call it once
	 * per activity that hosts the login.
	 */
	public void init(Activity _activity, Bundle savedInstanceState) {
		activity = _activity;
		// facebook login
		LoginManager.getInstance().registerCallback(BaseActivity.callbackManager,
				new FacebookCallback<LoginResult>() {
					@Override
					public void onSuccess(LoginResult loginResult) {
						// setUserInfo may find Profile.getCurrentProfile() still null right after
						// login; it then tracks 3003, and the tracker's later call fills in the
						// data.
						handlePendingAction();
						setUserInfo();
						return;
					}

					@Override
					public void onCancel() {
						// A cancel is silent unless an action was pending, which is then dropped.
						if (pendingAction != PendingAction.NONE) {
							showAlert();
							pendingAction = PendingAction.NONE;
						}
						return;
					}

					@Override
					public void onError(FacebookException exception) {
						// Every SDK error is tracked as 3001 whatever its cause; for authorization
						// errors, logging out clears the current token, so setUserInfo's guard
						// blocks refreshes until a new login.
						fbEvent(ERROR_NETWORK_UNAVAILABLE);
						if (exception instanceof FacebookAuthorizationException) {
							logout();
						}

						if (pendingAction != PendingAction.NONE
								&& exception instanceof FacebookAuthorizationException) {
							showAlert();
							pendingAction = PendingAction.NONE;
						}
					}

					private void showAlert() {
					}

				});

		// restore the pending action and track profile changes
		if (savedInstanceState != null) {
			String name = savedInstanceState
					.getString(PENDING_ACTION_BUNDLE_KEY);
			if ((name != null) && (name != "")) {
				// valueOf throws IllegalArgumentException for a name that is not an enum constant.
				pendingAction = PendingAction.valueOf(name);
			}
		}

		// Refreshes user info whenever the current profile changes. This covers the case where
		// Profile.getCurrentProfile() was still null when onSuccess ran and code 3003 was tracked.
		// One tracker at a time: the one an earlier activity started is stopped.
		if (profileTracker != null) {
			profileTracker.stopTracking();
		}
		// A ProfileTracker starts tracking when it is constructed; here user info is refreshed
		// before the pending action is consumed, the reverse of onSuccess.
		profileTracker = new ProfileTracker() {
			@Override
			protected void onCurrentProfileChanged(Profile oldProfile,
					Profile currentProfile) {
				setUserInfo();
				handlePendingAction();
			}
		};
	}

	/**
	 * Runs only with a current token, and when the profile is null or differs from the last one
	 * sent. Example: onSuccess with profile P sends, then the tracker's call with the same P is
	 * skipped. A null profile passes the check every time, and each time it is tracked as 3003.
	 */
	void setUserInfo() {
		Profile current = Profile.getCurrentProfile();
		if (AccessToken.getCurrentAccessToken() != null && (current == null || current != userInfoProfile)) {
			userInfoProfile = current;
			GraphRequest request = GraphRequest.newMeRequest(
					AccessToken.getCurrentAccessToken(),
					new GraphRequest.GraphJSONObjectCallback() {
						@Override
						public void onCompleted(JSONObject jsonObject,
								GraphResponse graphResponse) {
							try {
								JSONObject data = graphResponse
										.getJSONObject();
								if (data != null) {
									// Email and location are each optional; a location without
									// "name" throws JSONException, and the catch then skips
									// GetFBUserInfo.
									if (data.has("email")) {
										QPlayer.getInstance().email = data
												.getString("email").toString();
									}
									if (data.has("location")) {
										JSONObject location = data
												.getJSONObject("location");
										QPlayer.getInstance().location = location
												.getString("name").toString();
									}
								}
								// Reached only after the response arrives, on a later callback,
								// and only when no JSONException was thrown.
								UserData.instance().GetFBUserInfo();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
			Bundle parameters = new Bundle();
			// Asks the Graph API for just these two fields.
			parameters.putString("fields", "email,location");
			request.setParameters(parameters);
			request.executeAsync();

			Profile profile = Profile.getCurrentProfile();
			if (profile != null) {
				QPlayer qPlayer = QPlayer.getInstance();
				qPlayer.thirdId = profile.getId();
				qPlayer.name = profile.getName();
				// Requests a 150 by 150 pixel picture URI.
				qPlayer.headUrl = profile.getProfilePictureUri(150, 150)
						.toString();
				if (qPlayer.headUrl.equals(""))
					fbEvent(ERROR_USERPHTO);
				qPlayer.thirdAccessToken = AccessToken.getCurrentAccessToken()
						.getToken();
				// The login type is stored before the success event is tracked.
				LoginUtils.instance().setLoginType(activity, LoginUtils.FACEBOOK);
				fbEvent(SUCCESS);
			} else {
				fbEvent(ERROR_USERINFO);
			}
		}
	}

	private void handlePendingAction() {
		// The action is copied and then reset, so it is consumed once; every case below does
		// nothing, so the call only clears it.
		PendingAction previouslyPendingAction = pendingAction;
		pendingAction = PendingAction.NONE;

		switch (previouslyPendingAction) {
		case NONE:
			break;
		case POST_PHOTO:
			break;
		case POST_STATUS_UPDATE:
			break;
		}
	}

	public void logout() {
		if (AccessToken.getCurrentAccessToken() != null) {
			LoginManager.getInstance().logOut();
		}
	}

	/**
	 * Every event carries account_id plus whatever QGame.DeltaEvent adds to the map. Success adds
	 * first_logged_at. Errors add totalsec from TimerSingleton.second and an error code, and are
	 * sent as session_first_error when isLobbyNew is true, otherwise as session_error. An unknown
	 * state sends nothing.
	 */
	public void fbEvent(int state) {
		Map<String, Object> params = new HashMap<String, Object>();
		int mTotalSec = 0;
		params.put("account_id", QPlayer.getInstance().accountId);
		String actiontime = DateUtil.getTime();
		QGame.getInstance().DeltaEvent(params);
		mTotalSec = TimerSingleton.second;
		switch (state) {
		case SUCCESS: // success
			params.put("first_logged_at", actiontime);
			QTracking.trackingWithEvents(TexaspokerApplication.getAppContext(),
					"facebook_login", "facebook_login", params);
			break;
		case ERROR_NETWORK_UNAVAILABLE: // error fb login
			params.put("totalsec", mTotalSec);
			params.put("error", "3001");
			if (QPlayer.getInstance().isLobbyNew) {
				QTracking.trackingWithEvents(
						TexaspokerApplication.getAppContext(),
						"session_first_error", "session_first_error", params);
			} else {
				QTracking.trackingWithEvents(
						TexaspokerApplication.getAppContext(), "session_error",
						"session_error", params);
			}
			break;
		case ERROR_USERPHTO: // empty profile picture
			params.put("totalsec", mTotalSec);
			params.put("error", "3002");
			if (QPlayer.getInstance().isLobbyNew) {
				QTracking.trackingWithEvents(
						TexaspokerApplication.getAppContext(),
						"session_first_error", "session_first_error", params);
			} else {
				QTracking.trackingWithEvents(
						TexaspokerApplication.getAppContext(), "session_error",
						"session_error", params);
			}
			break;
		case ERROR_USERINFO: // no current profile
			params.put("totalsec", mTotalSec);
			params.put("error", "3003");
			if (QPlayer.getInstance().isLobbyNew) {
				QTracking.trackingWithEvents(
						TexaspokerApplication.getAppContext(),
						"session_first_error", "session_first_error", params);
			} else {
				QTracking.trackingWithEvents(
						TexaspokerApplication.getAppContext(), "session_error",
						"session_error", params);
			}
			break;
		default:
			break;
		}
	}
}
