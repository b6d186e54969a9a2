package com.renrefen.baselib.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;

/**
 * The url and number rules that links, rewards and the wallet rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class UrlAndNumberTest {

    @Test
    public void urlParamsAreReadInOrderAndRebuiltWithCallerValuesLast() {
        String url = "https://h5.example/page.html?a=1&flag&b=x=y#top";
        LinkedHashMap<String, String> params = ObjectUtils.parseParams(url);
        assertEquals("{a=1, flag=, b=x=y}", params.toString());

        params.put("a", "2");
        params.put("name", "小 明");
        assertEquals("https://h5.example/page.html?a=2&flag=&b=x=y&name=小 明",
                ObjectUtils.appendParams(NumberParser.ensureSuffix(url, "?"), params, false));
        assertEquals("https://h5.example/page.html?a=2&flag=&b=x%3Dy&name=%E5%B0%8F+%E6%98%8E",
                ObjectUtils.appendParams(url, params, true));
        assertEquals("https://h5.example/p", ObjectUtils.appendParams("https://h5.example/p?a=1", new LinkedHashMap<>(), false));
        assertEquals(true, NumberParser.isSameUrl("https://pay.example/order/createOrder?x=1", "order/createOrder"));
    }

    @Test
    public void numbersParseFormatAndConvertWithSafeFallbacks() {
        assertEquals("1.23", ObjectUtils.calculateByRatio("12345", "10000"));
        assertEquals("0.00", ObjectUtils.calculateByRatio("12345", null));
        assertEquals("0.00", ObjectUtils.calculateByRatio("12345", "0"));
        assertEquals("12,345", NumberParser.formatNumber("12345"));
        assertEquals("abc", NumberParser.formatNumber("abc"));
        assertEquals(0, NumberParser.toInt("x1"));
        assertArrayEquals(new String[]{"08", "30"}, NumberParser.split("08:30", ":"));
        assertArrayEquals(new String[]{"a", "b"}, NumberParser.split("a.b", "."));
        assertEquals("8", NumberParser.substring("08", 1));
    }
}
