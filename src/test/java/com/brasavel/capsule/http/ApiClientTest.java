/*
 * Calls SWHttpApi requests against the test server and uses Recorder to check which callbacks
 * arrive and in what order, each tagged with its ApiEnum and the param passed in. The tests cover
 * a login reply parsed into a ReturnBean holding an Oauth2LoginBean, a failure when the server is
 * stopped, and a curriculum that fails before any start callback.
 */
package com.brasavel.capsule.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brasavel.ServerTest;
import com.brasavel.capsule.bean.Curriculum;
import com.brasavel.capsule.bean.Oauth2LoginBean;
import com.brasavel.capsule.bean.ReturnBean;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class ApiClientTest extends ServerTest {

    /** Writes down each callback it gets. */
    static class Recorder implements BaseApi.AdvancedCallback {
        final List<String> calls = new ArrayList<>();
        Object result;

        @Override
        public void onStart(ApiEnum api, Object param) {
            calls.add("start " + api + " " + param);
        }

        @Override
        public void onLoading(long total, long current, ApiEnum api, Object param) {
        }

        @Override
        public void onSuccess(Object result, ApiEnum api, Object param) {
            this.result = result;
            calls.add("success " + api + " " + param);
        }

        @Override
        public void onFailure(Exception e, ApiEnum api, Object param) {
            calls.add("failure " + api + " " + param);
        }
    }

    @Test
    public void replyIsParsedIntoTheTypeOfItsRequest() {
        register("13800000004", "secret1");
        Recorder recorder = new Recorder();
        SWHttpApi.oauth2TokenLogin(recorder, "id", "secret", "13800000004", "secret1", "1", "en", "UTC");
        // Callbacks arrive asynchronously, so the test waits for exactly two: start and then the
        // outcome.
        waitFor(() -> recorder.calls.size() == 2);
        // The login call takes no tag, so its param is null in both callbacks.
        assertEquals("start OAUTH2_LOGIN null", recorder.calls.get(0));
        assertEquals("success OAUTH2_LOGIN null", recorder.calls.get(1));
        assertTrue(BaseApi.isSuccessResult(recorder.result));
        // The success payload is a ReturnBean whose object is the parsed Oauth2LoginBean for the
        // registered mobile number.
        Oauth2LoginBean login = (Oauth2LoginBean) ((ReturnBean<?>) recorder.result).getObject();
        assertEquals("13800000004", login.getMobile());
    }

    @Test
    public void noServerGivesFailureWithTheTag() {
        // With the server stopped the request cannot succeed, so onFailure is expected.
        server.stop();
        Recorder recorder = new Recorder();
        SWHttpApi.cancelFollow(recorder, "1001", "77");
        waitFor(() -> recorder.calls.size() == 2);
        // The "77" passed to cancelFollow appears as the param in both callbacks, so callers can
        // tell their requests apart.
        assertEquals("start CANCEL_FOLLOW 77", recorder.calls.get(0));
        assertEquals("failure CANCEL_FOLLOW 77", recorder.calls.get(1));
    }

    @Test
    public void timetableWithADayMissingIsNotSent() {
        Recorder recorder = new Recorder();
        Curriculum curriculum = new Curriculum();
        SWHttpApi.setCurriculum(recorder, curriculum);
        waitFor(() -> !recorder.calls.isEmpty());
        // A new Curriculum with nothing set fails as the very first callback, with no start before
        // it, and the curriculum itself comes back as the param.
        assertEquals("failure SET_CURRICULUM " + curriculum, recorder.calls.get(0));
    }
}
