package gs.molo.moloapp.net;

/**
 * The HTTP requester as the callers that import it from here name it; the requests are
 * gs.molo.moloapp.download.HttpRequester's.
 */
public class HttpRequester extends gs.molo.moloapp.http.HttpRequester {
}
