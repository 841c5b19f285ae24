/*
 * Constants for the content API: endpoint URLs, a carousel id, category ids and the page size used
 * for paging. Each URL is a versioned path appended to one shared domain, and the URLs are built
 * once when the class initializes.
 */
package com.baidu.tewanyouxi.protocol;

public class ApiUtils {
	/**
	 * Every endpoint below is concatenated from this base, so changing it moves all of them.
	 */
	private final static String DOMAIN_CONTENT_URL = "https://api-content.example/";
	
	public final static String APP_INDEX_URL = DOMAIN_CONTENT_URL+"v1/app/index";
	
	public final static String CAROUSEL_LIST_URL =  DOMAIN_CONTENT_URL+"v1/carousel/list";
	
	public final static String CONTENT_INFO_URL =  DOMAIN_CONTENT_URL+"v1/content/info";
	
	public final static String CONTENT_LIST_URL =  DOMAIN_CONTENT_URL+"v1/content/list";
	
	public final static String CONTENT_VER_UP_URL =  DOMAIN_CONTENT_URL+"v1/app/ver";
	
	public final static String TOPIC_INFO_URL =  DOMAIN_CONTENT_URL+"v1/topic/info";
	
	public final static String TOPIC_LIST_URL =  DOMAIN_CONTENT_URL+"v1/topic/list";
	
	public final static String TOP_CATE_TAG_URL =  DOMAIN_CONTENT_URL+"v1/top/cate-tag";
	
	public final static int HOME_CAROUSEL_ID = 4;
	
	public final static int CATE_ID_CHOICENESS = 33;
	
	public final static int CATE_ID_WELFARE = 34;
	
	public final static int CATE_ID_COMMENTARY = 35;
	
	public final static int CATE_ID_MATCH = 36;
	
	public final static int CATE_ID_ENTERTAINMENT = 37;
	
	public final static int CATE_ID_MASTER = 38;
	
	public final static int CATE_ID_BREAST = 39;
	
	/**
	 * MoreContentAdapter treats a response with fewer entries than this as the last page.
	 */
	public final static int PAGECOUNT = 20;
}
