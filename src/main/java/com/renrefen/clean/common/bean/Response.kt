package com.renrefen.clean.common.bean

/**
 * 服务端统一返回结构：code 为 "0" 表示成功，data 为业务数据
 */
class Response<T> {
    var code: String? = null
    var msg: String? = null
    var data: T? = null
}
