/*
 * Converts between JSON text and a map of string-keyed maps with Jackson. One ObjectReader and one
 * ObjectWriter, both bound to Map, are built lazily on the first read or write and reused by every
 * later call.
 */
package com.zenmetec.traveler.common.util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectReader;
import com.fasterxml.jackson.databind.ObjectWriter;

import java.io.IOException;
import java.util.Map;

public class JsonConverterUtil {

  private static ObjectReader reader;
  private static ObjectWriter writer;

  /**
   * The reader is bound to plain Map, so the nested structure is whatever Jackson binds and is not
   * checked against the declared generic type.
   */
  public static Map<String, Map<String,String>> fromJsonString(String jsonString) throws IOException {
    return getObjectReader().readValue(jsonString);
  }

  public static String toJsonString(Map<String, Map<String,String>>  map) throws JsonProcessingException {
    return getObjectWriter().writeValueAsString(map);
  }

  /**
   * Builds both the reader and the writer together, so whichever getter runs first also fills the
   * other field.
   */
  private static void instantiateMapper() {
    ObjectMapper mapper = new ObjectMapper();
    reader = mapper.readerFor(Map.class);
    writer = mapper.writerFor(Map.class);
  }

  private static ObjectReader getObjectReader() {
    if (reader == null) instantiateMapper();
    return reader;
  }

  private static ObjectWriter getObjectWriter() {
    if (writer == null) instantiateMapper();
    return writer;
  }
}
