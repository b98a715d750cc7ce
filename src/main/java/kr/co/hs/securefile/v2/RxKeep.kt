package kr.co.hs.securefile.v2

typealias RxKeep = androidx.annotation.Keep
