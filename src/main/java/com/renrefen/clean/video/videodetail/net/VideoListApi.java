/*
 * Posts a request for one page of the video list to the general video URL and passes the raw
 * response string to a ResultListener. The caller supplies the page number and the start column
 * cursor. The app's common parameters are merged in, and the request is signed with a fixed sign
 * key and value and sent through the shared HttpRequester.
 */
package com.renrefen.clean.video.videodetail.net;

import com.renrefen.baselib.http.ResultListener;
import com.renrefen.clean.config.ApiUrls;
import com.xm.xmcommon.CommonConfig;
import com.xm.xmcommon.business.http.HttpRequester;
import com.xm.xmcommon.business.http.ResponseCallback;
import com.xm.xmcommon.business.http.request.RequestBuilder;
import com.xm.xmcommon.token.TokenManager;

import java.util.HashMap;
import java.util.Map;

public class VideoListApi {
    public static void requestVideoList(int pageNum,String startCol,ResultListener listener){
        Map<String, String> best = new HashMap();
        best.put("pgnum", String.valueOf(pageNum));
        best.put("startcol", startCol);
        // Common parameters are added last, so a common parameter named pgnum or startcol would
        // replace the paging value.
        best.putAll(CommonConfig.getCommonParams());
        RequestBuilder builder = new RequestBuilder();
        builder.url(ApiUrls.generalVideoUrl);
        builder.params(best);
        builder.post();
        builder.signKey("java_bp_sign").signValue("java_bp_sign");
        HashMap<String, String> hashMap = new HashMap();
        best.put("token", TokenManager.getInstance().getToken());
        builder.headers(hashMap);
        builder.method("post");
        HttpRequester.execute(builder.build(), new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                // A null listener is allowed; the response is then dropped.
                if (null != listener) {
                    listener.onSuccess(response);
                }

            }

            @Override
            public void onError(String error) {
                if (null != listener) {
                    listener.onError(error);
                }

            }
        });
    }
}
