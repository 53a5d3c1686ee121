package com.valvora.framework.extend.livepush.model;

import java.util.List;
import java.util.Map;

/**
 * The ad answer: data.list holds the ads.
 */
public class AdResponseBean extends ResponseBean<Map<String, List<AdModel>>> {
}
