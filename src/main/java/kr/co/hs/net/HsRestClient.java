package kr.co.hs.net;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * REST방식으로 통신하기 위한 클래스
 */
public class HsRestClient {

    /**
     * Returns true only when a stream was obtained and parse returned normally. Returns false for
     * an unsupported scheme, for a connection that could not be built, or when getInputStream
     * threw, since that IOException is printed and swallowed. Exceptions from the parser or from
     * parse reach the caller, after the connection is disconnected.
     */
    public boolean get(String url, Map<String, String> headers, int timeout, DefaultHandler defaultHandler) throws ParserConfigurationException, SAXException, IOException {
        boolean result = false;
        SAXParserFactory factory = SAXParserFactory.newInstance();
        // Runs before newSAXParser so that the parser created next already carries the disabled
        // features.
        disableExternalEntities(factory);
        SAXParser saxParser = factory.newSAXParser();

        URLConnection con;
        if (url.startsWith("http://")) {   // http로 시작하는 경우
            con = getHttp(url, headers, timeout);

        } else if (url.startsWith("https://")) { //https로 시작하는 경우
            con = getHttps(url, headers, timeout);

        } else {
            return false;
        }

        if (con != null) {
            try {
                InputStream is = null;
                try {
                    is = con.getInputStream();

                    // The error stream is read only when getInputStream returned null. If
                    // getInputStream threw, the catch below leaves is null and nothing is parsed.
                    if (is == null) {
                        if (con instanceof HttpURLConnection) {
                            is = ((HttpURLConnection) con).getErrorStream();
                        } else if (con instanceof HttpsURLConnection) {
                            is = ((HttpsURLConnection) con).getErrorStream();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (is != null) {
                    // result is set only after parse finishes. A SAXException skips the assignment
                    // and propagates instead.
                    saxParser.parse(is, defaultHandler);
                    result = true;
                }

            } finally {
                if (con != null) {
                    if (con instanceof HttpURLConnection) {
                        ((HttpURLConnection) con).disconnect();
                    } else if (con instanceof HttpsURLConnection) {
                        ((HttpsURLConnection) con).disconnect();
                    }
                }
            }
        }

        return result;
    }



    /**
     * Returns null for an unsupported scheme, an unbuildable connection, or any IOException while
     * reading. Returns an empty string when neither stream was available. The reader uses the
     * platform default charset.
     */
    public String get(String url, Map<String, String> headers, int timeout) {
        String result = null;
        URLConnection con;
        if (url.startsWith("http://")) {   // http로 시작하는 경우
            con = getHttp(url, headers, timeout);

        } else if (url.startsWith("https://")) { //https로 시작하는 경우
            con = getHttps(url, headers, timeout);

        } else {
            return null;
        }

        if (con != null) {
            try {
                InputStream is = con.getInputStream();

                if (is == null) {
                    if (con instanceof HttpURLConnection) {
                        is = ((HttpURLConnection) con).getErrorStream();

                    } else if (con instanceof HttpsURLConnection) {
                        is = ((HttpsURLConnection) con).getErrorStream();
                    }
                }

                StringBuffer conXml = new StringBuffer();
                if (is != null) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                    String line;
                    // readLine drops line terminators, so a body of "a\nb" comes back as "ab".
                    while((line = reader.readLine()) != null) {
                        conXml.append(line);
                    }
                }
                result = conXml.toString();

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (con != null) {
                    if (con instanceof HttpURLConnection) {
                        ((HttpURLConnection) con).disconnect();
                    } else if (con instanceof HttpsURLConnection) {
                        ((HttpsURLConnection) con).disconnect();
                    }
                }
            }
        }

        return result;
    }


    /**
     * Configures but does not connect; the request goes out when the caller calls getInputStream.
     * Timeouts are in milliseconds, and 0 means wait indefinitely. Any IOException from URL
     * parsing or openConnection yields null, which callers treat as failure.
     */
    private URLConnection getHttp(String url, Map<String, String> headers, int timeout) {
        try {
            HttpURLConnection con = (HttpURLConnection) (new URL(url)).openConnection();

            con.setRequestMethod("GET");

            if (headers != null) {
                Set<String> set = headers.keySet();
                for (String key : set) {
                    // addRequestProperty appends rather than replaces. Map keys are unique, so
                    // each name is added once here.
                    con.addRequestProperty(key, headers.get(key));
                }
            }

            // The same value bounds both connecting and each read. For example, 5000 allows five
            // seconds for each.
            con.setConnectTimeout(timeout);
            con.setReadTimeout(timeout);

            return con;

        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same steps as getHttp, but the connection is cast to HttpsURLConnection, so it expects a URL
     * whose handler yields one.
     */
    private URLConnection getHttps(String url, Map<String, String> headers, int timeout) {
        try {
            HttpsURLConnection con = (HttpsURLConnection) (new URL(url)).openConnection();

            con.setRequestMethod("GET");

            if (headers != null) {
                Set<String> set = headers.keySet();
                for (String key : set) {
                    con.addRequestProperty(key, headers.get(key));
                }
            }

            con.setConnectTimeout(timeout);
            con.setReadTimeout(timeout);

            return con;

        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Follows the same path as the SAX get, except that the builders have already written the body
     * before the response is read. The same true/false and exception rules apply.
     */
    public boolean post(String url, Map<String, String> headers, String body, int timeout, DefaultHandler defaultHandler) throws ParserConfigurationException, SAXException, IOException {
        boolean result = false;
        SAXParserFactory factory = SAXParserFactory.newInstance();
        disableExternalEntities(factory);
        SAXParser saxParser = factory.newSAXParser();

        URLConnection con;
        if (url.startsWith("http://")) {   // http로 시작하는 경우
            con = postHttp(url, headers, body, timeout);

        } else if (url.startsWith("https://")) { //https로 시작하는 경우
            con = postHttps(url, headers, body, timeout);

        } else {
            return false;
        }

        if (con != null) {
            try {
                InputStream is = null;
                try {
                    is = con.getInputStream();

                    if (is == null) {
                        if (con instanceof HttpURLConnection) {
                            is = ((HttpURLConnection) con).getErrorStream();

                        } else if (con instanceof HttpsURLConnection) {
                            is = ((HttpsURLConnection) con).getErrorStream();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (is != null) {
                    saxParser.parse(is, defaultHandler);
                    result = true;
                }

            } finally {
                if (con != null) {
                    if (con instanceof HttpURLConnection) {
                        ((HttpURLConnection) con).disconnect();
                    } else if (con instanceof HttpsURLConnection) {
                        ((HttpsURLConnection) con).disconnect();
                    }
                }
            }
        }

        return result;
    }

    /**
     * Follows the same path as the string get, with the body already sent by postHttp or
     * postHttps. Null means failure, and an empty string means no readable stream.
     */
    public String post(String url, Map<String, String> headers, String body, int timeout) {
        String result = null;

        URLConnection con;
        if (url.startsWith("http://")) {   // http로 시작하는 경우
            con = postHttp(url, headers, body, timeout);

        } else if (url.startsWith("https://")) { //https로 시작하는 경우
            con = postHttps(url, headers, body, timeout);

        } else {
            return null;
        }

        if (con != null) {
            try {
                InputStream is = con.getInputStream();

                if (is == null) {
                    if (con instanceof HttpURLConnection) {
                        is = ((HttpURLConnection) con).getErrorStream();

                    } else if (con instanceof HttpsURLConnection) {
                        is = ((HttpsURLConnection) con).getErrorStream();
                    }
                }

                StringBuffer conXml = new StringBuffer();
                if (is != null) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                    String line;
                    while((line = reader.readLine()) != null) {
                        conXml.append(line);
                    }
                }
                result = conXml.toString();

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (con != null) {
                    if (con instanceof HttpURLConnection) {
                        ((HttpURLConnection) con).disconnect();
                    } else if (con instanceof HttpsURLConnection) {
                        ((HttpsURLConnection) con).disconnect();
                    }
                }
            }
        }

        return result;
    }



    /**
     * Timeouts and headers are set before getOutputStream, because getOutputStream connects and
     * request properties cannot be changed after that. setDoOutput(true) is required for
     * getOutputStream to be allowed.
     */
    private URLConnection postHttp(String url, Map<String, String> headers, String body, int timeout) {
        try {
            HttpURLConnection con = (HttpURLConnection) (new URL(url)).openConnection();

            con.setRequestMethod("POST");
            con.setDoInput(true);
            con.setDoOutput(true);

            con.setConnectTimeout(timeout);
            con.setReadTimeout(timeout);

            if (headers != null) {
                Set<String> set = headers.keySet();
                for (String key : set) {
                    con.addRequestProperty(key, headers.get(key));
                }
            }

            if (body != null) {
                // getBytes uses the platform default charset. For example, "abc" becomes 3 bytes,
                // but non-ASCII text depends on that charset.
                byte[] bytes = body.getBytes();
                BufferedOutputStream bos = new BufferedOutputStream(con.getOutputStream());
                bos.write(bytes, 0, bytes.length);
                // Flushes so the buffered bytes reach the connection before it is returned. A null
                // body sends no bytes, yet the request still goes out as a POST.
                bos.flush();
            }

            return con;

        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same steps and ordering as postHttp, but for an HttpsURLConnection.
     */
    private URLConnection postHttps(String url, Map<String, String> headers, String body, int timeout) {
        try {
            HttpsURLConnection con = (HttpsURLConnection) (new URL(url)).openConnection();

            con.setRequestMethod("POST");
            con.setDoInput(true);
            con.setDoOutput(true);

            con.setConnectTimeout(timeout);
            con.setReadTimeout(timeout);

            if (headers != null) {
                Set<String> set = headers.keySet();
                for (String key : set) {
                    con.addRequestProperty(key, headers.get(key));
                }
            }

            if (body != null) {
                byte[] bytes = body.getBytes();
                BufferedOutputStream bos = new BufferedOutputStream(con.getOutputStream());
                bos.write(bytes, 0, bytes.length);
                bos.flush();
            }

            return con;

        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    // 외부 엔티티 해석을 막는다. 지원하지 않는 파서에서는 그대로 둔다.
    private static void disableExternalEntities(SAXParserFactory factory) {
        // Each feature has its own try, so a parser that rejects the first still gets the second
        // turned off.
        try {
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        } catch (Exception e) {
            // 지원하지 않는 기능
        }
        try {
            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (Exception e) {
            // 지원하지 않는 기능
        }
    }

}
