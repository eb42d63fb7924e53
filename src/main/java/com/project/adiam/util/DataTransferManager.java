/*
 * Posts form parameters to paths under a fixed base address through HttpRequest and parses each
 * response body as JSON. One lazily built instance holds the base; building it installs a
 * process-wide accept-all cookie manager, so cookies carry across requests.
 */
package com.project.adiam.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.Map;

import kr.ralvato.HttpRequest;

public final class DataTransferManager {
  private final String base_data_url;
  private static DataTransferManager instance = null;
  private DataTransferManager(String surl) {
    base_data_url = surl;
    HttpRequest.setCookieHandler();
  }
  public static DataTransferManager getInstance() {
    if (instance == null) {
        instance = new DataTransferManager("https://api.service.example/api/");
    }
    return instance;
  }
  public JsonElement requestData(String path) throws IOException {
    // The cast picks the map overload, since a bare null also fits String[][].
    return requestData(path, (Map<String, String>)null);
  }
  public JsonElement requestData(String path, String[][] params) throws IOException {
    Map<String, String> p = HttpRequest.convertToMap(params);
    return requestData(path, p);
  }
  public JsonElement requestData(String path, Map<String, String> params) throws IOException {
    // params become the urlencoded POST body, not the query string; null or empty sends no body.
    String response_str = HttpRequest.post(base_data_url + path, null, params);
    JsonParser parser = new JsonParser(); 
    return parser.parse(response_str);
  }
}
