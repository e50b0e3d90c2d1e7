/*
 * Keeps this device's push registration on the server in step with the stored push tokens, every
 * account's push config and the current API key. Two reactive chains each join one token row (FCM
 * or Baidu) with the configs and the key. The constructor merges both chains and, for each change,
 * sends a register or unregister request through the notification HTTP client. When both tokens
 * exist and the FCM config is registered, the Baidu device entry is unregistered before FCM is
 * registered. The public methods only write tokens into the database or expose a flag, so they
 * drive the chain rather than calling the server themselves.
 */
package com.syvavia.ekosdk.internal.push;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvivik.socialcloud.sdk.log.AmityLog;
import com.elvivik.socialcloud.sdk.push.EkoPushContract;
import com.syvavia.ekosdk.internal.api.AmityHttpClient;
import com.syvavia.ekosdk.internal.api.http.request.RegisterDeviceForPushNotificationRequest;
import com.syvavia.ekosdk.internal.api.http.request.UnregisterDeviceForPushNotificationRequest;
import com.syvavia.ekosdk.internal.data.EkoDatabase;
import com.syvavia.ekosdk.internal.data.model.EkoAccount;
import com.syvavia.ekosdk.internal.data.model.EkoApiKey;
import com.syvavia.ekosdk.internal.data.model.EkoBaiduToken;
import com.syvavia.ekosdk.internal.data.model.EkoFcmToken;
import com.syvavia.ekosdk.internal.data.model.EkoPushConfig;
import com.github.davidmoten.guavamini.Objects;
import com.google.gson.Gson;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class EkoPushContractImpl implements EkoPushContract {

  /**
   * Provider string passed as the last argument of a register request, marking which push service
   * the token belongs to.
   */
  enum Provider {
    FCM("fcm"),
    BAIDU("baidu");
    private final String apiKey;

    Provider(String apiKey) {
      this.apiKey = apiKey;
    }

    public String getApiKey() {
      return apiKey;
    }
  }

  /**
   * Taken from the runtime class, so a subclass would log under its own name.
   */
  private final String TAG = this.getClass().getName();

  /**
   * Construction alone starts the sync subscription; the Disposable from subscribe is not kept, so
   * nothing in this class can stop it.
   */
  public EkoPushContractImpl() {
    initPushService();
  }

  /**
   * Reactive streams cannot emit null, so after the skip a real FCM item always has a token and a
   * real Baidu item has passed initBaidu's filter. A real item from one side paired with the other
   * side's placeholder is therefore routed to that side's handler. flatMapCompletable subscribes
   * to each request chain as it arrives without waiting for earlier ones. The outer
   * onErrorComplete ends the whole subscription quietly on the first error that escapes.
   */
  private void initPushService() {
    //@formatter:off
        // the placeholder items let each side emit before the other has data; the first (empty) pair is skipped
        Flowable
                .combineLatest(
                        initFcm().startWithItem(new TokenConfigAndApiKey<>(null, null, null)),
                        initBaidu().startWithItem(new TokenConfigAndApiKey<>(null, null, null)),
                        Pair::new
                )
                .skip(1)
                .flatMapCompletable(pair -> {
                  TokenConfigAndApiKey<EkoFcmToken> fcm = (TokenConfigAndApiKey<EkoFcmToken>) pair.first;
                  // These log lines print "null" for the fields of a placeholder item.
                  AmityLog.INSTANCE.e("fcm: " + (fcm.config != null ? fcm.config.getState().getApiKey() : "null") + " token:" + (fcm.token != null ? fcm.token.getToken() : "null"));
                  TokenConfigAndApiKey<EkoBaiduToken> baidu = (TokenConfigAndApiKey<EkoBaiduToken>) pair.second;
                  AmityLog.INSTANCE.e("baidu: " + (baidu.config != null ? baidu.config.getState().getApiKey() : "null") + " token:" + (baidu.token != null ? baidu.token.getToken() : "null"));
                  // Example: an FCM token and config have arrived but no Baidu row has passed its
                  // filter, so fcm.token is set and baidu.token is null and the second branch
                  // runs. Once a Baidu token with user and channel ids also arrives, both are set
                  // and the first branch runs on every later change.
                  if (fcm.token != null && baidu.token != null) {
                    return prioritizeFcmToken(fcm, baidu);
                  } else if (fcm.token != null) {
                    return handleFcmToken(fcm);
                  } else {
                    return handleBaiduToken(baidu);
                  }
                })
                .subscribeOn(Schedulers.io())
                .onErrorComplete()
                .subscribe();
    //@formatter:on
  }

  /**
   * distinct on the user id lets only the first account list containing a given user open a config
   * stream for it, so later account list emissions do not open duplicate streams. Each per-user
   * stream drops a config equal to its previous one. The streams are merged, so configs of
   * different users interleave and downstream joins see whichever changed last.
   */
  private Flowable<EkoPushConfig> getPushConfig() {
    return EkoDatabase
            .get()
            .accountDao()
            .getAll()
            .flatMapIterable(list -> list)
            .distinct(EkoAccount::getUserId)
            .flatMap(ekoAccount ->
                         EkoDatabase
                                 .get()
                                 .pushConfigDao()
                                 .getPushConfig(ekoAccount.getUserId())
                                 .distinctUntilChanged(it -> it)
            );
  }

  /**
   * Shared by both token chains; the key it emits is passed as the first argument of each request
   * for that side.
   */
  private static Flowable<EkoApiKey> getApiKey() {
    return EkoDatabase
            .get()
            .apiKeyDao()
            .getCurrentApiKeyFlowable();
  }

  /**
   * Emits nothing until a token, a push config and an API key have each been emitted, then
   * re-emits the latest three whenever any one changes. distinctUntilChanged drops a stored token
   * equal to the previous one.
   */
  private Flowable<TokenConfigAndApiKey<EkoFcmToken>> initFcm() {
    return Flowable
            .combineLatest(
                    EkoDatabase
                            .get()
                            .fcmTokenDao()
                            .getFcmToken()
                            .distinctUntilChanged(it -> it),
                    getPushConfig(),
                    getApiKey(),
                    TokenConfigAndApiKey::new
            );
  }

  /**
   * Same join as initFcm, but an item passes only when its Baidu token has both a user id and a
   * channel id. Until then nothing from this side reaches the merge, and FCM items are paired with
   * the Baidu placeholder.
   */
  private Flowable<TokenConfigAndApiKey<EkoBaiduToken>> initBaidu() {
    return Flowable
            .combineLatest(
                    EkoDatabase
                            .get()
                            .baiduTokenDao()
                            .getBaiduToken()
                            .distinctUntilChanged(it -> it),
                    getPushConfig(),
                    getApiKey(),
                    TokenConfigAndApiKey::new
            )
            .filter(it -> it.token.getUserId() != null && it.token.getChannelId() != null);
  }

  /**
   * Reached only when both tokens are present; the choice rests on the FCM config's state alone.
   * The two configs come from the same merged stream and may belong to different users.
   */
  private Completable prioritizeFcmToken(TokenConfigAndApiKey<EkoFcmToken> fcm, TokenConfigAndApiKey<EkoBaiduToken> baidu) {
    if (Objects.equal(EkoPushConfig.State.REGISTERED, fcm.config.getState())) {
      // A failed Baidu unregister skips the FCM registration, because andThen runs only after
      // success, and the outer onErrorComplete hides the failure. A failed registration is hidden
      // by the inner onErrorComplete.
      final RegisterDeviceForPushNotificationRequest request = RegisterDeviceForPushNotificationRequest.create(
              fcm.config.getUserId(),
              fcm.config.getDeviceId(),
              fcm.token.getToken(),
              Provider.FCM.getApiKey()
      );
      final UnregisterDeviceForPushNotificationRequest unregisterRequest = UnregisterDeviceForPushNotificationRequest.create(
              baidu.config.getUserId(),
              baidu.config.getDeviceId()
      );
      //@formatter:off
      return AmityHttpClient.Companion.notification()
              .unregisterNotificationToken(baidu.apiKey.getApiKey(), unregisterRequest)
              .ignoreElement()
              .andThen(
                      AmityHttpClient.Companion.notification()
                              .registerNotificationToken(fcm.apiKey.getApiKey(), request)
                              .doOnSuccess(response -> AmityLog.INSTANCE.tag(TAG).i(String.format("fcm response:%s", new Gson().toJson(response))))
                              .ignoreElement()
                              .onErrorComplete()
              )
              .onErrorComplete();
      //@formatter:on
    } else {
      // Only the FCM device entry is unregistered here. The Baidu registration is left as it is,
      // and the stored config is not cleared, unlike in handleFcmToken.
      final UnregisterDeviceForPushNotificationRequest request = UnregisterDeviceForPushNotificationRequest.create(
              fcm.config.getUserId(),
              fcm.config.getDeviceId()
      );
      AmityLog.INSTANCE.tag(TAG).i(String.format("fcm un-registration request:%s", new Gson().toJson(request)));
      //@formatter:off
      return AmityHttpClient.Companion.notification()
              .unregisterNotificationToken(fcm.apiKey.getApiKey(), request)
              .doOnSuccess(response -> AmityLog.INSTANCE.tag(TAG).i(String.format("fcm response:%s", new Gson().toJson(response))))
              .ignoreElement()
              .onErrorComplete();
      //@formatter:on
    }
  }

  /**
   * A registered config leads to a register request with the FCM token; any other state leads to
   * an unregister followed by clearing the stored config.
   */
  private Completable handleFcmToken(TokenConfigAndApiKey<EkoFcmToken> fcm) {
    if (Objects.equal(EkoPushConfig.State.REGISTERED, fcm.config.getState())) {
      final RegisterDeviceForPushNotificationRequest request = RegisterDeviceForPushNotificationRequest.create(
              fcm.config.getUserId(),
              fcm.config.getDeviceId(),
              fcm.token.getToken(),
              Provider.FCM.getApiKey()
      );
      AmityLog.INSTANCE.tag(TAG).i(String.format("fcm registration request:%s", new Gson().toJson(request)));
      //@formatter:off
      return AmityHttpClient.Companion.notification()
              .registerNotificationToken(fcm.apiKey.getApiKey(), request)
              .doOnSuccess(response -> AmityLog.INSTANCE.tag(TAG).i(String.format("fcm response:%s", new Gson().toJson(response))))
              .ignoreElement()
              .onErrorComplete();
      //@formatter:on
    } else {
      // Captured before the chain is built, so the deferred DAO call clears the config of this
      // item's user.
      final String userId = fcm.config.getUserId();
      final UnregisterDeviceForPushNotificationRequest request = UnregisterDeviceForPushNotificationRequest.create(
              fcm.config.getUserId(),
              fcm.config.getDeviceId()

      );
      //@formatter:off
      AmityLog.INSTANCE.tag(TAG).i(String.format("fcm un-registration request:%s", new Gson().toJson(request)));
      // The stored config is cleared only after the unregister request succeeds. On failure,
      // onErrorComplete swallows the error and the config stays in the database.
      return AmityHttpClient.Companion.notification()
              .unregisterNotificationToken(fcm.apiKey.getApiKey(), request)
              .doOnSuccess(response -> AmityLog.INSTANCE.tag(TAG).i(String.format("fcm response:%s", new Gson().toJson(response))))
              .ignoreElement()
              .andThen(Completable.fromAction(() -> EkoDatabase.get().pushConfigDao().clearUnregisteredPushConfigForUser(userId))
              )
              .onErrorComplete();
      //@formatter:on
    }
  }


  private Completable handleBaiduToken(TokenConfigAndApiKey<EkoBaiduToken> baidu) {
    if (Objects.equal(EkoPushConfig.State.REGISTERED, baidu.config.getState())) {
      // The token field carries the Gson JSON of the Baidu token, its user id and its channel id,
      // so the server receives all three in one string, tagged with the Baidu provider string.
      final RegisterDeviceForPushNotificationRequest request = RegisterDeviceForPushNotificationRequest.create(
              baidu.config.getUserId(),
              baidu.config.getDeviceId(),
              new Gson().toJson(new RegisterDeviceForPushNotificationRequest.BaiduToken(baidu.token.getToken(), baidu.token.getUserId(), baidu.token.getChannelId())),
              Provider.BAIDU.getApiKey()
      );
      AmityLog.INSTANCE.tag(TAG).i(String.format("baidu registration request:%s", new Gson().toJson(request)));
      //@formatter:off
      return AmityHttpClient.Companion.notification()
              .registerNotificationToken(baidu.apiKey.getApiKey(), request)
              .doOnSuccess(response -> AmityLog.INSTANCE.tag(TAG).i(String.format("baidu response:%s", new Gson().toJson(response))))
              .ignoreElement()
              .onErrorComplete();
      //@formatter:on
    } else {
      // Unlike the FCM path, the stored config is not cleared after unregistering.
      final UnregisterDeviceForPushNotificationRequest request = UnregisterDeviceForPushNotificationRequest.create(
              baidu.config.getUserId(),
              baidu.config.getDeviceId()
      );
      AmityLog.INSTANCE.tag(TAG).i(String.format("baidu un-registration request:%s", new Gson().toJson(request)));
      //@formatter:off
      return AmityHttpClient.Companion.notification()
              .unregisterNotificationToken(baidu.apiKey.getApiKey(), request)
              .doOnSuccess(response -> AmityLog.INSTANCE.tag(TAG).i(String.format("baidu response:%s", new Gson().toJson(response))))
              .ignoreElement()
              .onErrorComplete();
      //@formatter:on
    }
  }

  /**
   * The write happens only when the returned Completable is subscribed. The new row reaches the
   * server only through initBaidu, once its ids pass the filter.
   */
  @NonNull
  @Override
  public Completable insertBaiduApiKey(@NonNull String apiKey) {
    return Completable.fromAction(() -> EkoDatabase.get().baiduTokenDao().insertOrUpdate(new EkoBaiduToken(apiKey)));
  }

  /**
   * Null arguments are written as given. While the user id or channel id is null, initBaidu's
   * filter keeps this token from triggering any request.
   */
  @NonNull
  @Override
  public Completable updateBaiduToken(@Nullable String token, @Nullable String userId, @Nullable String channelId) {
    return Completable.fromAction(() -> EkoDatabase.get().baiduTokenDao().updateToken(token, userId, channelId));
  }

  /**
   * Runs on subscription. Each stored change to the FCM token re-triggers initFcm's join, which
   * starts a register or unregister request.
   */
  @NonNull
  @Override
  public Completable insertFcmToken(@NonNull String fcmToken) {
    return Completable.fromAction(() -> EkoDatabase.get().fcmTokenDao().insert((new EkoFcmToken(fcmToken)))
    );
  }

  @NonNull
  @Override
  public Flowable<Boolean> hasRegisteredConfig() {
    // Passes the DAO stream through unchanged.
    return EkoDatabase.get().pushConfigDao().hasRegisteredConfig();
  }

  /**
   * One side's snapshot for the merge; the placeholder items have all three fields null. As an
   * inner class, each instance also holds a reference to the enclosing object.
   */
  class TokenConfigAndApiKey<TOKEN> {
    TOKEN token;
    EkoPushConfig config;
    EkoApiKey apiKey;

    TokenConfigAndApiKey(TOKEN token, EkoPushConfig config, EkoApiKey apiKey) {
      this.token = token;
      this.config = config;
      this.apiKey = apiKey;
    }
  }
}
