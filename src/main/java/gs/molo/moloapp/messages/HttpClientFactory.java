package gs.molo.moloapp.messages;

import com.squareup.okhttp.OkHttpClient;

import gs.molo.moloapp.communication.ServerAddress;

public final class HttpClientFactory {

  /**
   * Returns a new client with library defaults on every call; nothing is shared between callers.
   */
  public static OkHttpClient createClient() {
    // The platform's default certificate and host name checks stay in place.
    final OkHttpClient okHttpClient = new OkHttpClient();
    okHttpClient.interceptors().add(ServerAddress.HTTP);
    return okHttpClient;
  }

}
