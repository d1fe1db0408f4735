/*
 * Sends real requests through RetrofitFactory.createRequest to the local service under
 * stubs/server. The first test checks that the channel list matches the news rows of that
 * service's channels.tsv in file order. It then asks twice for the first channel's feed with one
 * trace id and expects two non-empty pages with no docid repeated. The second test checks that an
 * unknown channel's 404 arrives as an HttpException on the error path rather than as a value.
 */
package com.core.app.lucky.calendar.common.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.core.app.lucky.calendar.common.CommonUtils;
import com.core.app.lucky.calendar.feed.bean.FeedCategoryItem;
import com.core.app.lucky.calendar.feed.bean.FeedDocument;
import com.core.app.lucky.calendar.feed.bean.FeedListData;
import com.core.app.lucky.calendar.feed.bean.response.BaseResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import io.reactivex.observers.TestObserver;
import retrofit2.HttpException;

/**
 * Needs the service stand-in (stubs/server) listening: ./run.sh test starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class RetrofitFactoryTest {

    @Test
    public void channelsThenTwoPagesOfOneChannel() throws Exception {
        RetrofitInterface request = RetrofitFactory.createRequest();
        List<String> expected = new ArrayList<>();
        // The file is read as UTF-8 lines. Column 0 names the group and column 1 the channel id,
        // so a row "news\tnews_tech\t..." adds news_tech, and the ids fetched below must match
        // that order exactly.
        for (String line : Files.readAllLines(Paths.get("stubs/server/data/channels.tsv"), StandardCharsets.UTF_8)) {
            if (line.startsWith("news\t")) {
                expected.add(line.split("\t")[1]);
            }
        }
        List<String> ids = new ArrayList<>();
        // blockingFirst waits on the calling thread for the first emission, so the assertion only
        // runs after the answer has been parsed.
        for (FeedCategoryItem item : request.getFeedCategories().blockingFirst().data.channels) {
            ids.add(item.id);
        }
        assertEquals(expected, ids);

        // The app sends the same request again for refresh and load-more; each answer is a new page.
        String traceId = CommonUtils.generateTraceId();
        // seen spans both pages. HashSet.add returns false for a docid already present, so a
        // repeat within a page or across the two pages fails, with that docid as the message.
        Set<String> seen = new HashSet<>();
        for (int page = 0; page < 2; page++) {
            List<FeedDocument> documents = request.getFeed(CommonUtils.getImei(), ids.get(0),
                    RequestConstant.getRequestAppName(), traceId).blockingFirst().data.documents;
            assertFalse(documents.isEmpty());
            for (FeedDocument document : documents) {
                assertTrue(document.docid, seen.add(document.docid));
                // A served document must map to a positive style through getStyle.
                assertTrue(document.getStyle() > 0);
            }
        }
    }

    @Test
    public void answerThatIsNot2xxReachesTheErrorHandler() {
        TestObserver<BaseResponse<FeedListData>> observer = RetrofitFactory.createRequest()
                .getFeed("", "no_such_channel", RequestConstant.getRequestAppName(), "trace").test();
        // This fails if neither a value nor an error arrives within 30 seconds.
        assertTrue(observer.awaitTerminalEvent(30, TimeUnit.SECONDS));
        // Retrofit's RxJava adapter emits a non-2xx answer as an HttpException holding the status
        // code, so the code is checked on the exception.
        observer.assertError(e -> e instanceof HttpException && ((HttpException) e).code() == 404);
    }
}
