/*
 * Holds game-wide state and fixed lookup tables in static fields with no instance state, so every
 * class reads and changes the same lists and flags directly. The mutable part covers tool prices,
 * lists of clues, map clues, targets and dialogs, three Luckin slots, and launch and exit days.
 * The constant part covers asset paths, tips, a flat table of map entries, clue id groups, and
 * experience levels. FastPayActivity clears hasGameData when it wipes progress.
 */
package cn.lanrotro.mda;

import cn.lanrotro.mda.entity.Clue;
import cn.lanrotro.mda.entity.Dialog;
import cn.lanrotro.mda.entity.Luckin;
import cn.lanrotro.mda.entity.MapClue;
import cn.lanrotro.mda.entity.Target;
import cn.lanrotro.mda.entity.Todo;

import java.util.ArrayList;
import java.util.List;

//游戏对象，各个步骤需要用到的信息
public class GameData {
    /**
     * FastPayActivity sets this to false when it resets progress after the player runs out of
     * tool_3 items.
     */
    public static boolean hasGameData=false;
    /**
     * Prices for tools 0 to 3, one field per tool index.
     */
    public static int cost_tool0=200;
    public static int cost_tool1=300;
    public static int cost_tool2=400;
    public static int cost_tool3=100;

    public static int clueSize;

    public static List<Clue> clues = new ArrayList<Clue>();
    public static List<Clue> wordClues = new ArrayList<Clue>();
    public static List<MapClue> mapClues = new ArrayList<MapClue>();
    public static List<MapClue> mcChallengeLeft=new ArrayList<MapClue>();
    public static List<Target> targets=new ArrayList<Target>();
    /**
     * A fixed array of three slots; each holds null until it is assigned.
     */
    public static Luckin[] luckins=new Luckin[3];

    public static List<Dialog> dialogs=new ArrayList<Dialog>();
    public static String dialogLable;
    public static String dialogTitle;

    public static List<Todo> todos=new ArrayList<Todo>();

    public static int launchDay;
    public static int exitDay;

    /**
     * Six newspaper image paths, indexed 0 to 5, the same length as bgnames and dialogPath.
     */
    public static final String[] newspaperSrc = {"son/newspaper0.jpg",
            "son/newspaper1.jpg","son/newspaper2.jpg","son/newspaper3.jpg",
            "son/newspaper4.jpg","son/newspaper5.jpg",};
    /**
     * All six entries name the same background file, so any index from 0 to 5 gives the same
     * image.
     */
    public static final String[] bgnames = {"ingamebg/bg_0.png","ingamebg/bg_0.png","ingamebg/bg_0.png",
            "ingamebg/bg_0.png","ingamebg/bg_0.png","ingamebg/bg_0.png"};

    /**
     * Six dialog XML asset paths, indexed 0 to 5.
     */
    public static final String[] dialogPath = {"dialog/xml/0.xml","dialog/xml/1.xml",
            "dialog/xml/2.xml",
            "dialog/xml/3.xml",
            "dialog/xml/4.xml",
            "dialog/xml/5.xml",
            };
    /**
     * Three rows: the first two hold 16 ids each and the third is empty, so reading any element of
     * row 2 throws ArrayIndexOutOfBoundsException.
     */
    public static int[][] targetSet={
            {0,1,5,6,12,13,15,16,20,21,25,28,41,42,51,53},
            {4,6,8,10,11,18,19,21,22,23,24,30,32,43,49,52},
            {},
    };
    /**
     * Twelve tip strings, indexed 0 to 11.
     */
    public static final String[] tip = {"不要轻易清除游戏的数据，否则游戏中的数据将变为初始状态。",
            "有没有发现，在主菜单狂扁猪头男，会有惊喜的。",
            "坑爹一词源于网络，主要是游戏玩家用来吐槽和发泄不满情绪的一种方式。",
            "古代也有不少坑爹的人物，比较著名的就是刘备的儿子刘禅，又名阿斗。",
            "在商店里提升能力，游戏中会获得更多的金币和时间奖励。",
            "商店提供各式道具与能力升级，会不定时提供打折商品。",
            "商店里5毛钱可以兑换500金币，所以商店又叫“五毛档”，你懂的。",
            "游戏中玩家可以更换或购买新角色，一旦购得即拥有该角色的特性。",
            "我突然发现洗衣机上也有脚印。",
            "三结义的三位帅哥是刘备，关羽，张飞。",
            "大罗纳尔多在踢球时无所不能，大家都称他外星人。",
            "关键时刻使用道具能让游戏变的轻松。"};
    /**
     * A flat list of 23 triples: entry k is a place name at index 3k, followed by two numbers at
     * 3k+1 and 3k+2 that are stored as strings and must be parsed before use. For example, k = 1
     * gives 九眼桥花鸟市场, "161", "161".
     */
    public static final String[] map={"铜锣湾又一邨面店",
            "102",
            "70",
            "九眼桥花鸟市场",
            "161",
            "161",
            "桃花巷夫妻拳头粉店",
            "171",
            "232",
            "压力山大道",
            "268",
            "75",
            "亚麦爹风情一条街",
            "345",
            "200",
            "纽维尔斯老男孩俱乐部",
            "193",
            "331",
            "库里篮球培训基地",
            "368",
            "270",
            "高碑店5人制足球场",
            "550",
            "286",
            "红领巾公园1号场",
            "533",
            "130",
            "周日八点档汽修站",
            "311",
            "146",
            "华贸帝国大厦新光天地",
            "495",
            "255",
            "大裤衩观景台",
            "517",
            "236",
            "玫瑰碗体育场",
            "180",
            "60",
            "初恋50次大酒店",
            "500",
            "317",
            "圣母小泽玛丽亚孤儿院",
            "309",
            "165",
            "棒棰岛游戏厅",
            "406",
            "150",
            "酋长公园喷泉处",
            "468",
            "96",
            "黑石礁总统府",
            "123",
            "337",
            "Big Sunset Bar",
            "534",
            "92",
            "圣安东尼奥鸡翅店",
            "530",
            "209",
            "布宜诺斯艾利斯洗衣房",
            "311",
            "400",
            "双楠罗浮世家",
            "300",
            "350",
            "青年路大悦城",
            "580",
            "200"};

    //线索编号，每组16个重复两遍
    public static int[][] lv4_ids={{
            0,4,8,16,17,22,23,24,124,200,
            322,319,211,288,329,333,
            0,4,8,16,17,22,23,24,124,200,
            322,319,211,288,329,333,
            },
            {
            30,31,32,33,57,
            41,42,43,45,47,
            49,50,51,52,365,
            53,
            30,31,32,33,57,
            41,42,43,45,47,
            49,50,51,52,365,
            53,
            },
            {321,285,317,258,210,211,229,196,
            324,163,248,335,
            270,157,330,341,
            321,285,317,258,210,211,229,196,
            324,163,248,335,
            270,157,330,341,
            },
            {218,243,220,308,222,336,312,316,
            147,332,89,91,7,118,
            282,326,
            218,243,220,308,222,336,312,316,
            147,332,89,91,7,118,
            282,326,
                },
            };

    /**
     * Nine rows of six ids each. Some rows repeat an id, for example row 1 holds 49 twice, so a
     * row can hold fewer than six distinct ids.
     */
    public static int[][] lv14_ids ={
            {6,7,18,21,77,78},
            {42,43,44,45,49,49},
            {61,101,108,102,70,110},
        {9,25,145,148,149,164},
        {171,174,176,189,210,246},
        {172,177,184,185,256,258},
        {217,218,219,220,221,222},
        {267,268,269,270,268,269},
        {293,294,296,297,287,295},
    };

    /**
     * Nine level names that run in parallel with expLvs by index.
     */
    public static final String expLvName[] = {"点钞手", "一指禅",
            "黄金眼", "狙击专家", "鹰眼", "闪电侠", "深藏不露","蜘蛛侠","坑爹专家"};
    /**
     * Nine thresholds rising from 50 to 2000. For example, index 3 pairs 500 with 狙击专家.
     */
    public static int[] expLvs = {50,100,250,500,800,1000,1250,1500,2000};

    /**
     * Forty clue ids in one flat array, indexed 0 to 39.
     */
    public static int[] clueReplace = {1,3,224,10,14,
            242,15,16,17,18,
            26,124,28,29,45,
            200,81,82,96,84,
            88,217,122,123,132,
            149,150,154,165,167,
            168,130,146,115,156,
            157,227,302,244,
            308,
    };
}
