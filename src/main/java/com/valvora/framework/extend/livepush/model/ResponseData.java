package com.valvora.framework.extend.livepush.model;

import java.util.Map;

/**
 * The answer to a write; data carries e.g. the id of a posted event.
 */
public class ResponseData extends ResponseBean<Map<String, Object>> {
}
