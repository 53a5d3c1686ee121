package com.valvora.framework.extend.livepush.model;

import java.util.List;
import java.util.Map;

/**
 * The event list answer: data.list holds the match's events.
 */
public class EventResponseBean extends ResponseBean<Map<String, List<EventModel>>> {
}
