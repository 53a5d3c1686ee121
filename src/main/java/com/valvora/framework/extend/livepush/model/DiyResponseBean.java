package com.valvora.framework.extend.livepush.model;

import java.util.List;
import java.util.Map;

/**
 * The custom-text answer: data.list holds the texts.
 */
public class DiyResponseBean extends ResponseBean<Map<String, List<DiyModel>>> {
}
