package kr.ralvato;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** HTTP Request 를 쉽게 전송할 수 있도록 Wrapping 한 클래스 입니다.
*/
public final class HttpRequest {

  /**
   * Built once when the class loads, so every multipart request in the process uses the same
   * boundary.
   */
  private static final String BOUNDARY = "----------" + Long.toHexString(System.currentTimeMillis()); // multipart form data 의 boundary
  private static final String CRLF = "\r\n";
  private static final String CHARSET = "UTF-8";

  private static final int DEFAULT_CONNECT_TIMEOUT = 10000;
  /**
   * Zero means no read timeout.
   */
  private static final int DEFAULT_READ_TIMEOUT = 0;

  /**
   * These three are shared by all threads. Each public request clears them first.
   */
  public static String _last_url = null; // 최근 Request 시 사용된 URL
  public static String _last_post_query = null; // 최근 Request 의 POST Data
  public static String _last_response = null; // 최근 Response 결과값

  /** Map 으로 넘겨진 query string 을 빌드합니다. 키별로 멀티벨류를 지원하지는 않습니다.
  @param params query parameters
  @return query string (key=value&key2=value2... 형식)
  */
  public static String buildQuery(Map<String, String> params) {
    // Keys are written as given and only values are URL-encoded. For example, {q="a b"} gives
    // "q=a+b".
    StringBuilder qry = new StringBuilder(1024);
    if(params!=null) {
      try {
        for(Map.Entry<String, String> param : params.entrySet()) {
          qry.append(param.getKey()).append('=');
          qry.append(URLEncoder.encode(param.getValue(), CHARSET)).append('&');
        }
        int n = qry.length();
        // Drops the trailing '&', which exists only when at least one entry was written.
        if(n>0) qry.deleteCharAt(n-1);
      } catch(IOException e) {}
    }
    return qry.toString();
  }

  /** 변수에 값을 지정 하기 쉽도록 한 형식의 문자열(2D Array, map 으로 변경 가능하도록)을 넘겨서 구할 수 있도록 함
  @param strArr 2차원의 문자열 Array 예를 들어 { { k1, v1}, {k2, v2}, {k3, v3} } 식으로 사용
  @return Map 형식
  */
  public static Map<String,String> convertToMap(String[][] strArr) {
    // A null array gives a null map, which callers treat as no parameters. Null rows are skipped.
    // A repeated key keeps its last value, and each row needs at least two elements.
    Map<String,String> map = null;
    if(strArr!=null) {
      map = new HashMap<String, String>();
      for(String[] strs : strArr) {
        if(strs!=null)
          map.put(strs[0], strs[1]);
      }
    }
    return map;
  }

  private static HttpURLConnection getConnection(String url, // HTTP Request 를 전송할 URL
    Map<String, String> qry, // key=value Request URL 의 query string
    int connTimeout, int readTimeout, String userAgent) throws IOException {

    if(qry!=null && qry.size()>0) {
      url += "?" + buildQuery(qry);
    }
    _last_url = url;

    // No connection is made yet. Output and input streams opened later trigger it.
    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
    conn.setConnectTimeout(connTimeout); // connect timeout 을 설정(밀리세컨드 단위)
    conn.setReadTimeout(readTimeout); // read timeout 설정(밀리세컨드 단위). 0은 서버에서 응답이 올때까지 계속 기다림(Thread-Block)
    conn.setRequestProperty("Accept-Charset", CHARSET);

    if(userAgent!=null && userAgent.length()>0)
      conn.setRequestProperty("User-Agent", userAgent);

    return conn;
  }

  private static void putURLEncodedFormData(HttpURLConnection conn, Map<String, String> formdata) throws IOException {
    if(formdata!=null && formdata.size()>0) {
      // Setting doOutput makes HttpURLConnection send POST instead of GET. Without form data the
      // request stays a GET.
      conn.setDoOutput(true);
      conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset="+CHARSET);
      OutputStream output = conn.getOutputStream();
      BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(output, CHARSET));
      try {
        _last_post_query = buildQuery(formdata);
        writer.write(_last_post_query);

      } finally {
        writer.close();
      }
    }
  }

  /**
   * Writes one part per entry, each opened by "--" plus the boundary, and ends with
   * "--boundary--".
   */
  private static void putMultipartFormData(HttpURLConnection conn, Map<String, String> formdata) throws IOException {

    if(formdata!=null && formdata.size()>0) {
      // multipart data 를 위해서 boundary 지정
      conn.setDoOutput(true);
      conn.setRequestProperty("Content-Type", "multipart/form-data; boundary="+BOUNDARY);

      OutputStream output = conn.getOutputStream();

      BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(output, CHARSET));
      OutputStream binaryWriter = new BufferedOutputStream(output);

      try {
        String fName, fPath;
        File file;
        // Kept only as a record of the call; file entries show their paths here, not their
        // contents.
        _last_post_query = buildQuery(formdata);

        for(Map.Entry<String,String> entry : formdata.entrySet()) {

          fName = entry.getKey();
          fPath = entry.getValue();

          writer.write("--");
          writer.write(BOUNDARY);
          writer.write(CRLF);
          writer.write("Content-Disposition: form-data; ");

          // Keys must be non-empty, since the first character is read.
          if(fName.charAt(0)=='@') {// @ 으로 시작한 필드값는 파일 전송임을 의미함
            file = new File(fPath);
            fName = fName.substring(1);
            String fileName = file.getName(); // 파일명만 남음
            writer.write("name=\"");
            writer.write(fName);
            writer.write("\"; filename=\"");
            writer.write(fileName);
            writer.write('"');
            writer.write(CRLF);

            // When the type can't be guessed from the name, the part is sent without a
            // Content-Type header.
            String mimeType = URLConnection.guessContentTypeFromName(fileName);
            if(mimeType!=null) {
              writer.write("Content-Type: ");
              writer.write(mimeType);
              writer.write(CRLF);
            }

            writer.write("Content-Transfer-Encoding: binary");
            writer.write(CRLF);

            writer.write(CRLF);
            // Flushes the headers before the file bytes go through the other stream.
            writer.flush();

            BufferedInputStream binaryFile = new BufferedInputStream(new FileInputStream(file));

            try {
              int len;
              byte[] buffer = new byte[1024];
              while((len=binaryFile.read(buffer))!=-1) {
                binaryWriter.write(buffer, 0, len);
              }
              binaryWriter.flush(); // outputstream 에 파일 내용을 모두 썼으면 flush 로 완료를 알림(binary 파일인 경우에는 writer.flush() 하면 안됨)
            } finally {
              binaryFile.close();
            }

          } else {
            writer.write("name=\"");
            writer.write(fName);
            writer.write('"');
            writer.write(CRLF);
            writer.write("Content-Type: text/plain; charset=");
            writer.write(CHARSET);
            writer.write(CRLF);

            writer.write(CRLF);
            writer.write(fPath);
          }
          writer.write(CRLF);
        }

        writer.write("--");
        writer.write(BOUNDARY);
        writer.write("--");
        writer.write(CRLF);

      } finally {
        writer.close();
        binaryWriter.close();
      }
    }
  }

  private static String getResponseAsString(HttpURLConnection conn) throws IOException {
    StringBuilder result = new StringBuilder(1024);
    // An HTTP error status makes getInputStream throw IOException, so no body is returned for it.
    BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), CHARSET));
    try {
      // Line endings become '\n' and there is no trailing newline. "a\r\nb\n" gives "a\nb", and an
      // empty body gives "".
      String line = reader.readLine();
      if(line!=null) {
        result.append(line);
        for(String readLine; (readLine=reader.readLine())!=null;) {
          result.append('\n').append(readLine);
        }
      }
    } finally {
      reader.close();
    }
    return _last_response = result.toString();
  }

  /**
   * A path ending in the separator names a directory, and the file name comes from the response.
   * Otherwise the path is the file itself. The path must be non-empty.
   */
  private static String getResponseAsFile(HttpURLConnection conn, String path) throws IOException {
    File file = new File(path); // 저장할 경로 가 디렉터리 일 수도 있고 파일일 수도 있음
    // 저장할 경로 path 의 마지막 char 가 File.separatorChar 인 경우는 디렉터리를 의미하도록 함
    if(path.charAt(path.length()-1)==File.separatorChar) {
      String fileName = "file"; // default 1
      String header = conn.getHeaderField("Content-Disposition"); // 저장할 파일의 이름을 지정하는 경우 Content-Disposition 해더를 이용함
      // attachment; filename="filename.jpg" 형식을 분석하여 filename 을 찾는다.
      int index = -1;
      if(header!=null && (index=header.indexOf("filename="))!=-1) {
        // A quoted name is assumed to end at the header's last character. For example, attachment;
        // filename="a.jpg" gives a.jpg. An unquoted name takes the rest of the header.
        if(header.charAt(index+9)=='"') {
          fileName = header.substring(index+10, header.length()-1);
        } else {
          fileName = header.substring(index+9);
        }
      }
      File dir = file;
      file = new File(dir, fileName);
      // Names that resolve outside the directory, such as "../x", are rejected before anything is
      // written.
      if(!isInsideDirectory(new File(dir, "."), file)) {
        throw new IOException("Invalid file name: " + fileName);
      }
    }

    // Canonicalizing first means ".." segments are resolved before parent directories are created.
    file.getCanonicalFile().getParentFile().mkdirs(); // 상위 디렉트리가 없는 경우 생성한다.
    BufferedInputStream input = new BufferedInputStream(conn.getInputStream());
    try {
      BufferedOutputStream output = new BufferedOutputStream(new FileOutputStream(file));
      try {
        int len;
        byte[] buffer = new byte[1024];
        while((len=input.read(buffer))!=-1) {
          output.write(buffer, 0, len);
        }
      } finally {
        output.close();
      }
    } finally {
      input.close();
    }
    return _last_response = file.getCanonicalPath();
  }

  private static String getResponseAsZip(HttpURLConnection conn, String path) throws IOException {
    ZipInputStream zipin = new ZipInputStream(new BufferedInputStream(conn.getInputStream()));
    try {
      // The trailing "." canonicalizes to the directory itself, giving the base for the
      // containment check.
      File baseDir = new File(path, ".");
      ZipEntry zentry = null;
      while((zentry=zipin.getNextEntry())!=null) {
        File file = new File(path, zentry.getName());
        // Throws at the first entry outside the target. Entries before it stay on disk.
        if(!isInsideDirectory(baseDir, file)) {
          throw new IOException("Invalid zip entry: " + zentry.getName());
        }
        // A directory entry is made only when a file inside it creates its parents.
        file.getParentFile().mkdirs();

        if(!zentry.isDirectory()) {
          BufferedOutputStream output = new BufferedOutputStream(new FileOutputStream(file));
          try {
            int len;
            byte[] buffer = new byte[1024];
            while((len=zipin.read(buffer))!=-1) {
              output.write(buffer, 0, len);
            }
          } finally {
            output.close();
          }
        }
        zipin.closeEntry(); // 다음번 엔트리를 위해서 닫기
      }
    } finally {
      zipin.close();
    }
    return _last_response = new File(path).getCanonicalPath();
  }

  /**
   * Compares canonical paths against a separator-terminated prefix, so "/a/bc" does not count as
   * inside "/a/b". The directory itself counts as inside.
   */
  private static boolean isInsideDirectory(File dir, File file) throws IOException {
    String dirPath = dir.getCanonicalPath();
    String filePath = file.getCanonicalPath();
    String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
    return filePath.equals(dirPath) || filePath.startsWith(prefix);
  }

  public static String post(String url) throws IOException {
    return post(url, null);
  }
  public static String post(String url, Map<String, String> qry) throws IOException {
    return post(url, qry, null);
  }
  public static String post(String url, Map<String, String> qry, Map<String, String> formdata) throws IOException {
    return post(url, qry, formdata, null, DEFAULT_CONNECT_TIMEOUT, DEFAULT_READ_TIMEOUT);
  }
  public static String post(String url, // HTTP Request 를 전송할 URL
    Map<String, String> qry, // key=value Request URL 의 query string
    Map<String, String> formdata, // key=value POST data
    String userAgent, int connTimeout, int readTimeout) throws IOException {

    // Cleared first, so after a failure they hold only what this call got to.
    _last_url = _last_post_query = _last_response = null;

    HttpURLConnection conn = getConnection(url, qry, connTimeout, readTimeout, userAgent);
    try {
      putURLEncodedFormData(conn, formdata);
      return getResponseAsString(conn);
    } finally {
      // Runs after the response is fully read or the call has failed.
      conn.disconnect();
    }
  }

  public static String downloadFile(String path, String url) throws IOException {
   return downloadFile(path, url, null);
  }
  public static String downloadFile(String path, String url, Map<String, String> qry) throws IOException {
   return downloadFile(path, url, qry, null);
  }
  public static String downloadFile(String path, String url, Map<String, String> qry, Map<String, String> formdata) throws IOException {
    return downloadFile(path, url, qry, formdata, null, DEFAULT_CONNECT_TIMEOUT, DEFAULT_READ_TIMEOUT);
  }

  public static String downloadFile(String path, // 저장될 파일이나 디렉토리 경로 지정
    String url, // HTTP Request 를 전송할 URL
    Map<String, String> qry, // key=value Request URL 의 query string
    Map<String, String> formdata, // key=value POST data
    String userAgent, int connTimeout, int readTimeout) throws IOException {

    _last_url = _last_post_query = _last_response = null;

    HttpURLConnection conn = getConnection(url, qry, connTimeout, readTimeout, userAgent);
    try {
      putURLEncodedFormData(conn, formdata);
      return getResponseAsFile(conn, path);
    } finally {
      conn.disconnect();
    }
  }
  public static String downloadZip(String path, String url) throws IOException {
   return downloadZip(path, url, null);
  }
  public static String downloadZip(String path, String url, Map<String, String> qry) throws IOException {
   return downloadZip(path, url, qry, null);
  }
  public static String downloadZip(String path, String url, Map<String, String> qry, Map<String, String> formdata) throws IOException {
   return downloadZip(path, url, qry, formdata, null, DEFAULT_CONNECT_TIMEOUT, DEFAULT_READ_TIMEOUT);
  }

  public static String downloadZip(String path, // ZIP압축이 풀릴 디렉토리. 없다면 생성함
    String url, // HTTP Request 를 전송할 URL
    Map<String, String> qry, // key=value Request URL 의 query string
    Map<String, String> formdata, // key=value POST data
    String userAgent, int connTimeout, int readTimeout) throws IOException {

    _last_url = _last_post_query = _last_response = null;

    HttpURLConnection conn = getConnection(url, qry, connTimeout, readTimeout, userAgent);
    try {
      putURLEncodedFormData(conn, formdata);
      return getResponseAsZip(conn, path);
    } finally {
      conn.disconnect();
    }
  }

  public static String upload(String url) throws IOException {
    return upload(url, null);
  }
  public static String upload(String url, Map<String, String> qry) throws IOException {
    return upload(url, qry, null);
  }
  public static String upload(String url, Map<String, String> qry, Map<String, String> formdata) throws IOException {
    return upload(url, qry, formdata, null, DEFAULT_CONNECT_TIMEOUT, DEFAULT_READ_TIMEOUT);
  }

  public static String upload(String url, // HTTP Request 를 전송할 URL
    Map<String, String> qry, // key=value Request URL 의 query string
    Map<String, String> formdata, // key=value multipart POST data (value 가 file 같은 경우는 fieldname 앞에 @ 표시를 추가해야 함)
    String userAgent, int connTimeout, int readTimeout) throws IOException {

    _last_url = _last_post_query = _last_response = null;

    HttpURLConnection conn = getConnection(url, qry, connTimeout, readTimeout, userAgent);
    try {
      putMultipartFormData(conn, formdata);
      return getResponseAsString(conn);
    } finally {
      conn.disconnect();
    }
  }

  // 쿠키 핸들러 설정(쿠키값을 자동으로 추출하여 사용되를 Request 서버에 내보내는 처리。세션 유지시 필요)
  public static void setCookieHandler() {
    // Replaces the process-wide default handler. It uses an in-memory store and accepts cookies
    // from every server.
    CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
  }
  public static void unsetCookieHandler() {
    CookieHandler.setDefault(null);
  }

}
