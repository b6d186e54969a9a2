package com.renrefen.baselib.http;

/**
 * 全局唯一的 {@link HttpClient}，由 setSource 指定的名字通过 {@link HttpClientFactory} 创建
 */
public class HttpClientManager {

    private static volatile HttpClientManager instance;

    private String source = "";
    private HttpClient client;

    protected HttpClientManager() {
    }

    public static HttpClientManager getInstance() {
        if (instance == null) {
            synchronized (HttpClientManager.class) {
                if (instance == null) {
                    instance = new HttpClientManager();
                }
            }
        }
        return instance;
    }

    /**
     * 换用另一个名字的 client
     */
    public synchronized void setSource(String source) {
        this.source = source == null ? "" : source;
        client = null;
    }

    public synchronized HttpClient getClient() {
        if (client == null) {
            client = HttpClientFactory.create(source);
        }
        return client;
    }

    public HttpClient getApi() {
        return getClient();
    }

    public HttpClient getService() {
        return getClient();
    }

    public HttpClient getRequester() {
        return getClient();
    }

    public HttpClient newRequest() {
        return getClient();
    }
}
