/*
 * Keeps the state of one live match broadcast in a single shared instance: teams, score, penalty
 * shootout, timeline, display lists and share text. A hostToGuest flag swaps sides for display.
 * Getters, the plus methods and the string builders read the opposite side when it is set, while
 * plain setters write the stored field as named. The match clock is baseTime in seconds plus,
 * while running, the seconds elapsed since the first timestamp in liveTimes. reset returns score,
 * timeline, state and league fields to their defaults but keeps ids, team names, addresses, token,
 * media lists and share fields.
 */
package com.valvora.framework.extend.livepush.model;

import com.valvora.framework.extend.livepush.utils.GameLiveMode;
import com.valvora.framework.extend.livepush.utils.GameLiveState;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 比赛信息模型
 */
public class GameLiveModel implements Serializable{
    public static final String TAG = "GameLiveModel";

    private boolean master;
    private boolean controllable;
    /**
     * Read by TickPicker to choose between restarting this timeline and handing the tick to
     * FetchUtils.
     */
    private boolean goTrial;

    private String domain;
    private String pushUrl;
    private int gameId;//比赛ID
    private int mid;//当前路数ID
    private String stoken;//游客无限制接口token

    private int hostId;//主队ID
    private String hostName;//主队名称
    private int guestId;//客队ID
    private String guestName;//客队名称

    private int hostGoal = 0;//主队进球
    private int guestGoal = 0;//客队进球

    private int hostPenaltyGoal = 0;//主队点球得分
    private int guestPenaltyGoal = 0;//客队点球得分

    /**
     * -1 is the unset value, restored by reset.
     */
    private int hostColor = -1;//主队队色
    private int guestColor = -1;//客队队色
    private int liveHot = 0;//直播热度
    /**
     * Seconds, as written by the pickers (minutes*60+seconds).
     */
    private int baseTime = 0;//时间轴基准时间
    private boolean baseTimeRuning = false;//时间轴是否正在跑
    /**
     * Epoch milliseconds from System.currentTimeMillis; only entry 0 is used to compute the clock.
     */
    private ArrayList<Long> liveTimes = new ArrayList<>();//直播时间轴
    private GameLiveState liveState = GameLiveState.GAMEINIT;//直播状态
    private GameLiveMode liveMode = GameLiveMode.COMMONTIME;//直播模式
    private boolean hostToGuest = false;//主客翻转

    private ArrayList<MusicModel> bgmList = new ArrayList<>();//音乐列表

    private ArrayList<DiyModel> diyList = new ArrayList<>();//自定义文字列表
    private ArrayList<AdModel> adList = new ArrayList<>();//广告列表
    private String gameInfo = "";//首页ViewPage页面提示语

    private String leagueName = "";//联赛名称
    private String leagueLogo = "";//联赛图片

    private String shareUrl;//分享网页地址
    private String shareImg;//分享图片地址
    private String shareAbstract = "";//推荐关注分享语

    /**
     * -1 before any fetch and again after reset.
     */
    private long lastModified = -1;//请求事件列表的时间戳


    private ArrayList<EventModel> eventList = new ArrayList<EventModel>();//赛事事件列表
    private ArrayList<EventModel> penaltyEventList = new ArrayList<>();//点球大战事件列表
    private int timediff = 0;//服务器与本地时间差
    private int currentZoom = 0; // 当前的云台拉镜头位置

    public String getLeagueLogo() {
        return leagueLogo;
    }

    public void setLeagueLogo(String leagueLogo) {
        this.leagueLogo = leagueLogo;
    }

    /**
     * Private, so getInstance is the only way to obtain the model.
     */
    private GameLiveModel(){}

    /**
     * Lists are cleared in place, so references obtained earlier from the getters also see them
     * empty; the setters instead replace the reference.
     */
    public void reset(){
        hostGoal = 0;//主队进球
        guestGoal = 0;//客队进球
        hostPenaltyGoal = 0;//主队点球得分
        guestPenaltyGoal = 0;//客队点球得分
        hostColor = -1;//主队队色
        guestColor = -1;//客队队色
        liveHot = 0;//直播热度
        baseTime = 0;//时间轴基准时间
        baseTimeRuning = false;//时间轴是否正在跑
        liveTimes.clear();//直播时间轴
        liveState = GameLiveState.GAMEINIT;//直播状态
        liveMode = GameLiveMode.COMMONTIME;//直播模式
        hostToGuest = false;//主客翻转
        gameInfo = "";
        leagueName = "";
        leagueLogo = "";
        lastModified = -1;//请求事件列表的时间戳
        eventList.clear();
        penaltyEventList.clear();
        master = false;
        controllable = false;
    }

    public ArrayList<DiyModel> getDiyList() {
        return diyList;
    }

    public void setDiyList(ArrayList<DiyModel> diyList) {
        this.diyList = diyList;
    }

    public ArrayList<AdModel> getAdList() {
        return adList;
    }

    public void setAdList(ArrayList<AdModel> adList) {
        this.adList = adList;
    }

    public boolean isGoTrial() {
        return goTrial;
    }

    public void setGoTrial(boolean goTrial) {
        this.goTrial = goTrial;
    }

    public int getCurrentZoom() {
        return currentZoom;
    }

    public void setCurrentZoom(int currentZoom) {
        this.currentZoom = currentZoom;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getLeagueName() {
        return leagueName;
    }

    /**
     * Cuts to maxLen characters plus a dot, e.g. "Premier League" with 5 gives "Premi."; a name of
     * length maxLen or shorter is returned unchanged.
     */
    public String getLeagueNameWithEllipsis(int maxLen){
        String s = leagueName;
        int llen = leagueName.length();
        if(maxLen<llen){
            s = leagueName.substring(0,maxLen)+".";
        }
        return s;
    }

    public void setLeagueName(String leagueName) {
        this.leagueName = leagueName;
    }

    public ArrayList<EventModel> getPenaltyEventList() {
        return penaltyEventList;
    }

    public void setPenaltyEventList(ArrayList<EventModel> penaltyEventList) {
        this.penaltyEventList = penaltyEventList;
    }

    public boolean isMaster() {
        return master;
    }

    public void setMaster(boolean master) {
        this.master = master;
    }

    public boolean isControllable() {
        return controllable;
    }

    public void setControllable(boolean controllable) {
        this.controllable = controllable;
    }

    public String getPushUrl() {
        return pushUrl;
    }

    public void setPushUrl(String pushUrl) {
        this.pushUrl = pushUrl;
    }

    /**
     * Builds a new list on each call, empty when there are no penalty events. Only events whose
     * type is "penalty" count. A goal needs state "true", and the host test uses getHostId, so it
     * follows the hostToGuest swap.
     */
    public List<PenaltyBean> getPenaltyList() {
        List<PenaltyBean> penaltyList = new ArrayList<>();
        Iterator<EventModel> iterator = penaltyEventList.iterator();
        while (iterator.hasNext()){
            EventModel em = iterator.next();
            if("penalty".equals(em.getEvent())){
                PenaltyBean pb = new PenaltyBean();
                pb.setGoal("true".equals(em.getState()));
                pb.setHost(em.getTeamId()==getHostId());
                penaltyList.add(pb);
            }
        }

        return penaltyList;
    }

    public int getBaseTime() {
        return baseTime;
    }

    public void setBaseTime(int baseTime) {
        this.baseTime = baseTime;
    }

    public boolean isBaseTimeRuning() {
        return baseTimeRuning;
    }

    public void setBaseTimeRuning(boolean baseTimeRuning) {
        this.baseTimeRuning = baseTimeRuning;
    }

    public String getStoken() {
        return stoken;
    }

    public void setStoken(String stoken) {
        this.stoken = stoken;
    }

    public int getMid() {
        return mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public int getTimediff() {
        return timediff;
    }

    public void setTimediff(int timediff) {
        this.timediff = timediff;
    }

    public String getShareAbstract() {
        return shareAbstract;
    }

    public void setShareAbstract(String shareAbstract) {
        this.shareAbstract = shareAbstract;
    }

    public List<EventModel> getEventList() {
        return eventList;
    }

    public void setEventList(ArrayList<EventModel> eventList) {
        this.eventList = eventList;
    }

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public int getHostId() {
        // The stored ids stay as set; only reading swaps them when hostToGuest is true.
        return hostToGuest?guestId:hostId;
    }

    public void setHostId(int hostId) {
        this.hostId = hostId;
    }

    public int getGuestId() {
        return hostToGuest?hostId:guestId;
    }

    public void setGuestId(int guestId) {
        this.guestId = guestId;
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public static GameLiveModel getInstance(){
        return GameLiveModelHolder.instance;
    }

    /**
     * The holder class is initialised on the first getInstance call, and the JVM runs that
     * initialisation once, giving a single lazily created instance.
     */
    private static class GameLiveModelHolder {
        private static GameLiveModel instance = new GameLiveModel();
    }

    public String getShareImg() {
        return shareImg;
    }

    public void setShareImg(String shareImg) {
        this.shareImg = shareImg;
    }

    public String getGameInfo() {
        return gameInfo;
    }

    public void setGameInfo(String gameInfo) {
        this.gameInfo = gameInfo;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public ArrayList<MusicModel> getBgmList() {
        return bgmList;
    }

    public void setBgmList(ArrayList<MusicModel> bgmList) {
        this.bgmList = bgmList;
    }

    public boolean isHostToGuest() {
        return hostToGuest;
    }

    public void setHostToGuest(boolean hostToGuest) {
        this.hostToGuest = hostToGuest;
    }

    public GameLiveMode getLiveMode() {

        return liveMode;
    }

    public void setLiveMode(GameLiveMode liveMode) {
        this.liveMode = liveMode;
    }

    public String getHostName() {

        return hostToGuest?guestName:hostName;
    }

    /**
     * Picks the name shown on the host side, guestName when flipped, and truncates it to maxLen
     * characters plus a dot. For example, "Barcelona" with 4 gives "Barc.".
     */
    public String getHostNameWithEllipsis(int maxLen){
        String s = hostName;
        if(hostToGuest){
            int glen = guestName.length();
            if(maxLen<glen){
                s = guestName.substring(0,maxLen)+".";
            }
            else{
                s = guestName;
            }
        }
        else {
            int hlen = hostName.length();
            if(maxLen<hlen){
                s = hostName.substring(0,maxLen)+".";
            }
        }
        return s;
    }

    /**
     * Mirror of getHostNameWithEllipsis for the guest side: when flipped it shortens hostName,
     * otherwise guestName.
     */
    public String getGuestNameWithEllipsis(int maxLen){
        String s = guestName;
        if(hostToGuest){
            int hlen = hostName.length();
            if(maxLen<hlen){
                s = hostName.substring(0,maxLen)+".";
            }
            else{
                s = hostName;
            }
        }
        else {
            int glen = guestName.length();
            if(maxLen<glen){
                s = guestName.substring(0,maxLen)+".";
            }
        }
        return s;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getGuestName() {
        return hostToGuest?hostName:guestName;
    }

    public void setGuestName(String guestName) {
        this.guestName = guestName;
    }

    public int getHostGoal() {
        return hostToGuest?guestGoal:hostGoal;
    }

    public void setHostGoal(int hostGoal) {
        this.hostGoal = hostGoal;
    }

    /**
     * Adds to whichever stored counter is displayed as host, so after a swap the guest field
     * grows.
     */
    public void plusHostGoal(int goal){
        if(hostToGuest){
            guestGoal = guestGoal+goal;
        }
        else{
            hostGoal = hostGoal+goal;
        }
    }

    public int getGuestGoal() {
        return hostToGuest?hostGoal:guestGoal;
    }

    public void plusGuestGoal(int goal){
        if(hostToGuest){
            hostGoal = hostGoal+goal;
        }
        else{
            guestGoal = guestGoal+goal;
        }
    }

    /**
     * Writes guestGoal directly, without the hostToGuest swap that getGuestGoal applies.
     */
    public void setGuestGoal(int guestGoal) {
        this.guestGoal = guestGoal;
    }

    public int getHostPenaltyGoal() {
        return hostToGuest?guestPenaltyGoal:hostPenaltyGoal;
    }

    public void setHostPenaltyGoal(int hostPenaltyGoal) {
        this.hostPenaltyGoal = hostPenaltyGoal;
    }

    public void plusHostPenaltyGoal(int penalty){
        if(hostToGuest){
            guestPenaltyGoal = guestPenaltyGoal+penalty;
        }
        else{
            hostPenaltyGoal = hostPenaltyGoal+penalty;
        }
    }

    public int getGuestPenaltyGoal() {
        return hostToGuest?hostPenaltyGoal:guestPenaltyGoal;
    }

    public void setGuestPenaltyGoal(int guestPenaltyGoal) {
        this.guestPenaltyGoal = guestPenaltyGoal;
    }

    public void plusGuestPenaltyGoal(int penalty){
        if(hostToGuest){
            hostPenaltyGoal = hostPenaltyGoal+penalty;
        }
        else{
            guestPenaltyGoal = guestPenaltyGoal+penalty;
        }
    }

    public int getHostColor() {

        return hostToGuest?guestColor:hostColor;
    }

    public void setHostColor(int hostColor) {
        this.hostColor = hostColor;
    }

    public int getGuestColor() {

        return hostToGuest?hostColor:guestColor;
    }

    public void setGuestColor(int guestColor) {
        this.guestColor = guestColor;
    }

    public int getLiveHot() {
        return liveHot;
    }

    /**
     * Values above 9999 become one decimal in units of ten thousand plus the unit character, e.g.
     * 12345 gives "1.2" and 10000 gives "1.0". Lower values are printed as is, e.g. 9999 stays
     * "9999". String.format uses the default locale, so the decimal separator can vary.
     */
    public String getLiveHotString() {
        String hot = "";
        if(liveHot>9999){
            hot = String.format("%.1f",liveHot/10000.0f)+"万";
        }
        else{
            hot = ""+liveHot;
        }
        return hot;
    }


    public void setLiveHot(int liveHot) {
        this.liveHot = liveHot;
    }

    public ArrayList<Long> getLiveTimes() {
        return liveTimes;
    }

    public void setLiveTimes(ArrayList<Long> liveTimes) {
        this.liveTimes = liveTimes;
    }

    public GameLiveState getLiveState() {
        return liveState;
    }

    public void setLiveState(GameLiveState liveState) {
        this.liveState = liveState;
    }

    /**
     * Displayed-host score first, e.g. "2-1". In PENALTYSHOOTOUT mode the shootout score is
     * appended, e.g. "2-1(4-3)". When flipped, the guest fields lead.
     */
    public String getGameScoreStr(){
        return hostToGuest?
                guestGoal+"-"+hostGoal+(liveMode==GameLiveMode.PENALTYSHOOTOUT?"("+guestPenaltyGoal+"-"+hostPenaltyGoal+")":""):
                hostGoal+"-"+guestGoal+(liveMode==GameLiveMode.PENALTYSHOOTOUT?"("+hostPenaltyGoal+"-"+guestPenaltyGoal+")":"");

    }

    public String getGameTitle(){
        return hostToGuest?guestName+" VS "+hostName:hostName+" VS "+guestName;
    }

    /**
     * Space-joined; a null shareUrl or name appears as the text "null" through string
     * concatenation.
     */
    public String getShareContent(String attach)
    {
        return gameInfo+" "+getGameTitle()+" "+shareUrl+" "+attach;
    }

    /**
     * Appends the current time; getTickTime reads only the first entry, so later additions do not
     * move the clock unless the list is cleared first.
     */
    public void addLiveTimes(){
        liveTimes.add(System.currentTimeMillis());
    }


    /**
     * While running with at least one timestamp, it returns baseTime plus whole elapsed seconds.
     * For example, baseTime 750 and 90500 ms since entry 0 give 750+90 = 840. Stopped, or with an
     * empty list, it returns baseTime unchanged.
     */
    public int getTickTime(){
        int time = 0;
        if(baseTimeRuning&&liveTimes.size()>0){
            time = baseTime+(int)((System.currentTimeMillis()-liveTimes.get(0))/1000);
        }
        else{
            time = baseTime;
        }

        return time;
    }
}
