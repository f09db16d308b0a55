package gs.molo.moloapp.http;

/**
 * The HTTP requester as the callers that import it from here name it; the requests are
 * gs.molo.moloapp.download.HttpRequester's.
 */
public class HttpRequester extends gs.molo.moloapp.download.HttpRequester {
}
