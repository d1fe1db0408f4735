package com.core.app.lucky.calendar.common.network;

import static org.junit.Assert.assertTrue;

import com.core.app.lucky.calendar.feed.bean.FeedListData;
import com.core.app.lucky.calendar.feed.bean.response.BaseResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

import io.reactivex.observers.TestObserver;
import retrofit2.HttpException;

/**
 * Needs the service stand-in (stubs/server) listening: ./run.sh test starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class RetrofitFactoryTest {

    @Test
    public void answerThatIsNot2xxReachesTheErrorHandler() {
        TestObserver<BaseResponse<FeedListData>> observer = RetrofitFactory.createRequest()
                .getFeed("", "no_such_channel", RequestConstant.getRequestAppName(), "trace").test();
        assertTrue(observer.awaitTerminalEvent(30, TimeUnit.SECONDS));
        observer.assertError(e -> e instanceof HttpException && ((HttpException) e).code() == 404);
    }
}
