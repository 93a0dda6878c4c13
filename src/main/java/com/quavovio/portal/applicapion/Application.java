/*
 * Holds the app's configuration as constants: a version number, the server base address, and the
 * relative endpoint paths that callers join onto it. A caller builds a request address as URL plus
 * one path, as ZuoShiGuActivity does with ZUOSHIGU_LIST, then posts form fields to it through
 * HttpUtil. Every field is a public static final primitive or String, so javac copies each value
 * into every class that reads it. Editing a value here therefore means recompiling those readers.
 * Several names map to the same path, so editing one leaves its twins unchanged.
 */
package com.quavovio.portal.applicapion;

/**
 * Declared final and given no methods, so it serves only as a namespace for the constants below.
 */
public final class Application {

	/**
	 * Typed as double, so readers get a number rather than text; like the rest, it is inlined into
	 * each reader at compile time.
	 */
	public static final double VERSION = 3.5;
	
	/* Url */
	public static final String URL = "http://www.portal.example/";
	
	/* interface */
	public static final String NIUXUANGU_LIST = "web/screenlabel/sllist"; // 牛选股列表
	/**
	 * Ends with an open query parameter, so the caller appends the file name after joining URL and
	 * this path; a name holding characters such as & or spaces would have to be URL-encoded first.
	 */
	public static final String NIUXUANGU_IMG = "web/screenlabel/slimg?fileName="; // 牛选股图片
	public static final String NIUXUANGU_DETAIL = "web/joinscreenlabelstock/jsslist"; // 牛选股详情
	
	public static final String SHOU_YE_LUO_BO_TU = "web/videoinfo/voidTopImgUrl"; // 首页轮播图
	
	/**
	 * Like every relative path here, it has no leading slash because URL already ends with one;
	 * adding another slash on either side would double it in the joined address.
	 */
	public static final String LOGIN_URL = "web/mologin"; // 登录接口

	public static final String REGISTER_URL = "web/register_user"; // 注册接口

	/**
	 * The item's id goes straight after idStr=; NEWS_DETAIL below is a separate path with no query
	 * part.
	 */
	public static final String NEWS_URL = "web/news_in_app?idStr="; // 新闻详情接口

	/**
	 * Holds the same path as REGISTER_SEND_CODE, so both names reach one endpoint; changing one
	 * constant leaves the other on the old path.
	 */
	public static final String WANG_JI_MI_MA = "web/newsend_sms_code_rand"; // 找回密码
	
	public static final String W_SEND_CODE = "web/reset_pwd_sendmsg_user";  //获取短信验证码
	
	public static final String FORGET_PASSWORD = "web/forget_update_pwd";   //忘记密码
	
	public static final String CHECK_VERSION = "web/app/new_version";       //检查版本更新
	
	public static final String LOGING_OUT = "web/loginout";                 //退出登陆
	
	/**
	 * USER_IMAGEPATH, WEI_USERS_IMAGE_PATH and GUIDE_IMGURL are three names for one path with an
	 * open headimagepath parameter, so the caller appends the image path value.
	 */
	public static final String USER_IMAGEPATH = "web/pcenter/loadUserpic?headimagepath=";//获取用户头像
	
	public static final String WEI_USERS_IMAGE_PATH = "web/pcenter/loadUserpic?headimagepath=";//我的关注列表用户头像
	
	public static final String NEWS_DETAIL = "web/newsDetail";                   //新闻详情
	
	public static final String NEWS_IMGLI = "web/newsimgli";                     //新闻背景图片
	
	public static final String RECEVIE_PL = "web/myselfwei/load_pl_my_list";        //接收到的评论
	
	public static final String RED_QUERY = "web/usertips/query";           //红色通知标签是否显示
	
	public static final String RED_UPDATE = "web/usertips/update";         //更新标签状态
	
	public static final String RAND_IMAGE = "web/cmndd/rand_image";        //验证码图片
	
	public static final String REGISTER_SEND_CODE = "web/newsend_sms_code_rand";        //发送注册验证码
	
	public static final String OTHER_LOGIN = "web/thirdlogin/mobilelogin";        //第三方登陆
	
	public static final String THIRD_DREGISTER = "web/thirdregister/bangding";        //第三方注册绑定

	public static final String USER_PM = "web/myselfwei/load_my_sx_list";             //我的消息
	
	public static final String APELIST = "web/index/apelist";        //创业板涨幅榜
	
	public static final String DIE_FU_BANG = "web/hqxg/dfb";         //跌幅榜
	
	public static final String ZHANG_FU_BANG = "web/hqxg/zfb";         //涨幅榜
	
	public static final String MTELIST = "web/index/mtelist";         //中小板涨幅榜
	
	public static final String MTRLIST = "web/index/mtrlist";         //中小板人气榜
	
	public static final String DING_ZENG = "web/dingzeng/page";       //定增公告
	
	/**
	 * HOT_TOPIC and TOPIC further down hold the same path.
	 */
	public static final String HOT_TOPIC = "web/topic/hotlist";       //话题讨论
	
	public static final String MY_SC_COUNT = "web/interact/mysccount";           //我的收藏数量
	
	public static final String MY_PINGLUN = "web/myselfwei/load_my_pl_list";    //我的评论
	
	public static final String MY_FAYAN_COUNT = "web/interact/myfayancount";    //我的发言数量
	
	public static final String ATTENTION_STOCK = "web/attention/gupiao";       //关注的股票
	
	public static final String DANG_RI_HANG_YE_ZHANG_FU_BANG = "web/index/ishyzdfd";       //当日行业涨跌幅榜
	
	public static final String FANS_COUNT = "web/attention/fanscount";                   //粉丝数
	
	public static final String USER_RIVATE_LETTEER = "web/userRivateLetter/save";    //用户私信
	
	public static final String USER_SC = "web/myselfwei/load_my_sc_list";             //我的收藏
	
	public static final String CANCEL_COLLECTION = "web/weicomment/cancelcol";        //取消收藏
	
	public static final String COLLECTION = "web/weicomment/collection";        //收藏
	
	public static final String DELETE_COMMENT = "web/weicomment/delete";        //删除微博评论
	
	public static final String PUBLISH_WEI_TAO_LUN = "web/weicomment/add";      //发布微淘论
	
	public static final String WEI_COMMENT_UPDATE = "web/weicomment/update";      //更新微评论
	
	public static final String WEI_TAO_LUN_PIC = "web/image/weiboImg?fileName=";//微淘论图片显示
	
	public static final String WEI_TAO_LUN_PING_LUN_LIST = "web/weicommentcomment/pagelist";      //微评论数据列表
	
	public static final String PUBLISH_ZHUAN_FA = "web/weicomment/zhuan";       //发布转发
	
	public static final String WEICOMMENT_COMMENT = "web/weicommentcomment/add";         //微评论
	
	public static final String WEI_COMMENT_HOT = "web/weicomment/hotlist";         //热门微评论
	
	public static final String WEI_COMMENT_ABOUT_ME = "web/weicomment/interestlist";         //微评论与我有关
	
	public static final String WEI_COMMENT_ZAN = "web/weicomment/zan";         //微评论点攒
	
	/**
	 * Has no label; it sits under the same enterprisesecondinfo prefix as MIAO_DONG,
	 * STOCK_MIAO_DONG and MIAO_DONG_CHARTS.
	 */
	public static final String HAVE_PAY = "web/enterprisesecondinfo/nbsyqk";
	
	public static final String GPSL_CJJE_LINE = "web/chartdata/marketdata";            //股票数量成交金额折线图
	
	public static final String CHUANGXINGU_LIST = "web/sec/queryInnovate";            //创新股票列表
	
	public static final String DUI_BIAO_QI_YE = "web/entlabel/getStockSameLabelPage";  //对标企业
	
	/**
	 * The remove and add paths for stocks and for institutions differ only in their last segment,
	 * so a request chooses add or remove purely by which constant it joins to URL.
	 */
	public static final String HAVE_CARE_STOCK = "web/userstock/removeUserAttentionStock";      //取消关注公司
	
	public static final String CARE_STOCK = "web/userstock/addUserAttentionStock";              //增加关注公司
	
	public static final String HAVE_CARE_JIGOU = "web/userinst/removeUserAttentionInstitution";        //取消关注机构
	
	public static final String CARE_JIGOU = "web/userinst/saveUserAttentionInstitution";          //增加机构
	
	public static final String FEE_BACK_OPINION = "web/feedbackOpinion/save";       //意见反馈
	
	public static final String SEARCH_STOCK = "web/sec/queryPageByCode";              //股票查询信息
	
	public static final String PING_LUN = "web/interact/pinglun";              //评论
	
	public static final String PRIOVINCE = "web/accountInfo/priovince";                //省份
	
	public static final String CITY = "web/accountInfo/initcity";                    //城市列表
	
	public static final String CHI_CHANG_QING_KUANG = "web/vir/listvirstockpage";          //持仓情况
	
	public static final String MAI_MAI_LIU_SHUI = "web/vir/listvirtualPage";               //买卖流水
	
	public static final String PING_CHANG_YING_KUI = "web/vir/listyingkuipage";               //平仓盈亏
	
	public static final String MO_NI_MAI_MAI = "web/vir/addVirtual";                            //模拟买卖
	
	/**
	 * The two line paths use different prefixes, chartdata and neeqchart, so they cannot be built
	 * from one shared stem.
	 */
	public static final String SAN_BAN_CHENG_ZHI_LINE = "web/chartdata/cz";                  //三板成指折线图
	
	public static final String SAN_BAN_ZUO_SHI_LINE = "web/neeqchart/kmin";   //三板做市折线图
	
	public static final String NIU_REN_QUAN = "web/neeqgpqy/userList";               //牛人权
	
	public static final String NEW_GUA_PAI = "web/neeqgpqy/todayGP";                 //今日挂牌
	
	public static final String TUI_JIAN_GUA_PAI_QI_YE_LI_RUN = "web/institution/tuiJianGuaPaiQiYeLiRun";  //挂牌公司利润
	
	public static final String SAN_BAN_CHENG_ZHI_SHI_YING_LV = "web/neeqchart/syl";   //三板成指市盈率
	
	public static final String TODAY_MARKET = "web/neeqgpqy/todayMarket";            //三板行情-挂牌快照
	
	public static final String STOCK_DETAIL = "web/jbxx";                             //个股基本信息
	
	public static final String TOPIC_WTL = "web/topic/page";                    //热门讨论列表
	
	public static final String MIAO_DONG = "web/enterprisesecondinfo/infoByStockCode";  //股票秒懂列表
	
	public static final String STOCK_MIAO_DONG = "web/enterprisesecondinfo/validMDinfo";
	
	public static final String MIAO_DONG_CHARTS = "web/enterprisesecondinfo/cwsj";   //秒懂图表数据
	
	public static final String VIDEO_TOP = "web/videoinfo/onebyphtype";              //小视频置顶
	
	public static final String VIDEO_LIST = "web/videoinfo/exphtypelist";            //小视频下面的列表
	
	public static final String QW_SEARCH = "web/search/data";  					  //全网搜索
	
	public static final String GEGU_NEWS = "web/gupiaonews";                        //个股新闻
	
	public static final String GEGU_CHART_TIME = "web/homeindex/securiyMarket";     //个股K线图时间刻度
	
	/**
	 * GEGU_CHART and GEGU_CHART_DAY share one path, and GEGU_CHART_TIME matches GG_MING_XI below;
	 * any difference between paired requests must come from the fields the caller posts.
	 */
	public static final String GEGU_CHART = "web/homeIndexGuiJiTui";                 //个股k线
	
	public static final String GEGU_CHART_DAY = "web/homeIndexGuiJiTui";                 //个股k线
	
	public static final String GEGU_INFO_URL = "web/homeIndexAjaxJYFWRemain";            //个股搜索信息
	
	public static final String GEGU_GONGGAO = "web/filecomment/noticelist";              //个股公告
	
	public static final String QING_E_CHUANG_KE = "web/chuangke/page";                       //e路演
	
	/**
	 * GEGU_WEI_COMMENT, E_LU_YAN_WEI_COMMENT and WEI_COMMENT further down all name the same
	 * newslist path.
	 */
	public static final String GEGU_WEI_COMMENT = "web/weicomment/newslist";         //个股微评论留言数量
	
	public static final String E_LU_YAN_WEI_COMMENT = "web/weicomment/newslist";         //e路演微评论留言数量
	
	/**
	 * INSRESCOMMENT_ZAN and JIGOUYANBAO_ZAN are one path, as are GONGGAO_ZAN and GEGU_GONGGAO_ZAN
	 * below.
	 */
	public static final String INSRESCOMMENT_ZAN = "web/insrescomment/zan";         //机构研报点攒
	
	public static final String JIGOUYANBAO_ZAN = "web/insrescomment/zan";         //机构研报点攒
	
	public static final String QUANG_SHANG_LIST = "web/insrescomment/pagelist";         //机构评论列表
	
	public static final String GONGGAO_ZAN = "web/noticecomment/zan";         //公告点攒
	
	public static final String GEGU_GONGGAO_ZAN = "web/noticecomment/zan";         //公告点攒
	
	public static final String FIRSTDISCOMMENT_ZAN = "web/firstdiscomment/zan";         //热门讨论点攒
	
	public static final String REVIEWCOMMENT_ZAN = "web/reviewcomment/zan";         //最新讨论点攒
	
	public static final String GEGU_GONGGAO_LIST = "web/noticecomment/pagelist";         //公告评论列表
	
	public static final String GEGU_GONGGAO_PINGLUN = "web/noticecomment/add";   //个股发布评论
	
	/**
	 * Another open fileName parameter: the image file name is appended after the equals sign.
	 */
	public static final String IMAGE_PATH = "web/image/newsTitleImg?fileName=";        //新闻配图地址
	
	/**
	 * The constants from here to the end carry no labels and are sorted by name; they join onto
	 * URL the same way as those above, except E_LU_YAN_PPT and ZHONG_ZHENG_CHA_XUN.
	 */
	public static final String ACCOUNT_INFO = "web/pcenter/accountInfo";
	public static final String ACCOUNT_INFO_ALL = "web/accountInfo/all";
	public static final String ACCOUNT_INFO_ALL_USERS = "web/accountInfo/alluserinfo";
	public static final String ACCOUNT_INFO_SAVE = "web/accountInfo/save";
	public static final String AGENCY = "web/attention/jigou";
	public static final String APRLIST = "web/index/aprlist";
	public static final String ATTENTION_FANS = "web/attention/fans";
	public static final String ATTENTION_FAYAN = "web/myselfwei/load_my_fy_list";
	public static final String ATTENTION_FRIEND = "web/attention/querypengyou";
	public static final String ATTENTION_GUPIAO = "web/attention/querygupiao";
	public static final String ATTENTION_JIGOU = "web/attention/queryjigou";
	public static final String ATTENTION_PENGYOU = "web/attention/pengyou";
	public static final String AT_MY_FY = "web/myselfwei/load_at_myfy_list";
	public static final String AT_MY_PL = "web/myselfwei/load_at_mypl_list";
	public static final String AT_USER = "web/accountInfo/querypage";
	public static final String CARE_USER = "web/addAt";
	public static final String CHENG_JIAO_E = "web/institution/avgCJRStock";
	/**
	 * CHENG_JIAO_JIN_E_COMBINEDCHART and GUA_PAI_SHU_LIANG_BARCHART hold the same path.
	 */
	public static final String CHENG_JIAO_JIN_E_COMBINEDCHART = "web/neeqgpqy/zjbnmygpsl";
	public static final String CHENG_JIAO_JIN_E_LABEL = "web/neeqcjqk/brcjqk";
	/**
	 * Not under web/ like the others; it ends in a slash, so whatever is appended becomes a name
	 * inside that folder.
	 */
	public static final String E_LU_YAN_PPT = "chuangke_resources/ppt/";
	public static final String FIVE_RI_HANG_YE_ZHANG_FU_BANG = "web/index/ishyzdfd5Day";
	public static final String GEGU_JJ_DETAIL = "web/homeIndexZYYW";
	public static final String GG_MING_XI = "web/homeindex/securiyMarket";
	public static final String GUA_PAI_NUM_STOCK = "web/institution/guaPainStock";
	public static final String GUA_PAI_SHU_LIANG_BARCHART = "web/neeqgpqy/zjbnmygpsl";
	public static final String GUA_PAI_SHU_LIANG_LABEL = "web/neeqgpqy/brgpqyxx";
	public static final String GUIDE_IMGURL = "web/pcenter/loadUserpic?headimagepath=";
	public static final String GUIDE_PAGE = "web/guidedpageimages/list";
	public static final String HANG_QING_RE_GU = "web/index/islist";
	public static final String HUO_QU_TOU_XIANG = "web/personal/headimg";
	public static final String INDUSTRY_STOCKCODE_LIST = "web/index/ishyzdfdStockCode";
	public static final String LRB_ZHAI_YAO = "web/homeIndex2/zy_lrb_phone";
	public static final String NB_NUM = "web/usernb/nbnum";
	public static final String NEEQGPQY = "web/neeqgpqy/video";
	public static final String PING_JUN_JING_LI_RUN = "web/institution/avgJLRStock";
	public static final String QSMSG_GPZS_CHART = "web/institution/guaPaiQiYeZhiShu";
	public static final String QSMSG_GPZS_LABEL = "web/institution/guaPaiQiYeZhiShuPhone";
	/**
	 * QSMSG_JIGOUJIANJIE and QUAN_SHANG_PJ hold the same institution path.
	 */
	public static final String QSMSG_JIGOUJIANJIE = "web/institution/institutionInfoJsop";
	public static final String QSMSG_ZSZS_CHART = "web/institution/zuoShiQiYeZhiShu";
	public static final String QSMSG_ZSZS_LABEL = "web/institution/zuoShiQiYeZhiShuPhone";
	public static final String QUANGSHANG_MORE_LIST = "web/institution/ajaxMoresList";
	public static final String QUANG_SHANG_PINGLUN = "web/insrescomment/add";
	public static final String QUAN_SHANG_PJ = "web/institution/institutionInfoJsop";
	public static final String QuanShang_JGYB = "web/filecomment/irrlist";
	/**
	 * The label and history pairs for SAN_BAN_CHENG_ZHI and SAN_BAN_ZUO_SHI share their paths and
	 * differ only in the fixed zqdm value already in the query; a caller adding more parameters
	 * must join them with & rather than ?.
	 */
	public static final String SAN_BAN_CHENG_ZHI_LABEL = "web/chartdata/neeeqtip?zqdm=899001";
	public static final String SAN_BAN_CHENG_ZHI_LABEL_HISTORY = "web/chartdata/neeeqhistory?zqdm=899001";
	public static final String SAN_BAN_ZUO_SHI_CHENG_FEN_GU = "web/neeqchart/cfglist";
	public static final String SAN_BAN_ZUO_SHI_LABEL = "web/chartdata/neeeqtip?zqdm=899002";
	public static final String SAN_BAN_ZUO_SHI_LABEL_HISTORY = "web/chartdata/neeeqhistory?zqdm=899002";
	public static final String SEARCH_BY_USERNAME = "web/user/findByUsername";
	public static final String SEARCH_E_LUYAN = "web/chuangke/find_by_stock_code";
	/**
	 * The SHARE_ paths carry no query part, unlike the image and label constants, so anything
	 * naming the shared item must be added by the caller.
	 */
	public static final String SHARE_ELUYAN = "web/eluyan/view";
	public static final String SHARE_INSTITUTION = "web/institution/institutionInfo";
	public static final String SHARE_NEWS = "web/news";
	public static final String SHARE_STOCK = "web/homeIndex";
	public static final String SHARE_WEI_COMMENT = "web/weibodetail/view";
	public static final String SLOGAN = "web/content/kh";
	public static final String STOCK_VIDEO = "web/videoList";
	public static final String TOPIC = "web/topic/hotlist";
	/**
	 * Same path as ATTENTION_FAYAN.
	 */
	public static final String USER_FY = "web/myselfwei/load_my_fy_list";
	public static final String VIDEO_INFO = "web/videoInfo";
	public static final String WEI_COMMENT = "web/weicomment/newslist";
	public static final String XJLLB_ZHAI_YAO = "web/homeIndex2/zy_xjllb_phone";
	public static final String ZCFZB_ZHAI_YAO = "web/homeIndex2/zy_zcfzb_phone";
	/**
	 * The only absolute address here: it already includes scheme and host, so it is used as is;
	 * joining it onto URL would produce a broken address.
	 */
	public static final String ZHONG_ZHENG_CHA_XUN = "http://wt.interotc.com.cn/api/data/get";
	public static final String ZUI_XIN_NEWS = "web/moreNewsDetail";
	/**
	 * Read by ZuoShiGuActivity, which joins it to URL, posts page and rows form fields with rows
	 * fixed at 20, and reads page.totalProperty and page.datas from the reply.
	 */
	public static final String ZUOSHIGU_LIST = "web/sec/queryZssec";
	public static final String ZUO_SHI_GONG_SI_AVGCHENGJIAOE = "web/institution/zuoShiGongSiAVGChengJiaoE";
	public static final String ZUO_SHI_QI_YE_JING_LI_RUN = "web/institution/zuoShiQiYeJingLiRun";
	/**
	 * Like ZUO_SHI_GONG_SI_AVGCHENGJIAOE and ZUO_SHI_QI_YE_JING_LI_RUN above it, this path sits
	 * under web/institution beside CHENG_JIAO_E and PING_JUN_JING_LI_RUN.
	 */
	public static final String ZUO_SHI_STOCK_NUM = "web/institution/stockNumber";
}
