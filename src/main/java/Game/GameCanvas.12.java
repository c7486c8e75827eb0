/*
 * Loads the game's user-interface texts from a bundled resource and copies them into static fields
 * of Strings, so later code can read every caption and message from one place. loadTexts reads the
 * resource's bytes and hands them to XmlParser, which builds a TreeNode tree. It then walks each
 * "rec" element under the "strings" element and matches the rec's "key" against a fixed list of
 * names, storing its "val" in the matching field. Keys not in the list are dropped, and a few
 * listed keys are matched but deliberately not stored. The only shared state is the set of static
 * Strings fields, which each call overwrites in document order. Failures are printed rather than
 * thrown, so callers always get a normal return.
 */
package Game;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Calendar;
import javax.microedition.lcdui.CommandListener;

import unnamed.EventListener;
import unnamed.MenuItem2;
import unnamed.StringPair;
import unnamed.TreeNode;
import unnamed.XmlParser;

/**
 * A final screen class built on MenuItem2 that also takes the EventListener and MIDP
 * CommandListener roles, so one object can serve as its own event and command handler. Because it
 * is final, behaviour can only be changed here, not in a subclass. The fields below belong to each
 * instance, but the texts that loadTexts loads go into static Strings fields, so they are shared
 * by every instance and by any other class that reads Strings.
 */
public final class GameCanvas extends MenuItem2 implements EventListener, CommandListener 
{
    /**
     * Calendar instance held by this screen; as an object field it starts as null, so code that
     * reads it must assign it first or guard against null. loadTexts never touches it.
     */
    private Calendar calendar;
    /**
     * Int field that Java starts at 0; loadTexts neither reads nor writes it, so its value is
     * unaffected by loading texts.
     */
    private int maxRows;
    /**
     * Int field that Java starts at 0; it is independent of the text loading below, which never
     * reads or changes it.
     */
    private int cursorX;
    /**
     * Int field that Java starts at 0; nothing in loadTexts depends on it, so reloading texts
     * leaves it unchanged.
     */
    private int animFrame;
    /**
     * ImageBuffer reference that starts as null like any object field; loadTexts neither creates
     * nor uses it, so anything that draws with it must make sure it is assigned first.
     */
    private ImageBuffer imageBuffer; 
    
    /**
     * Fills Strings from the resource named by text, wrapped as "/" + text + ".xmp"; for example
     * text "en" reads "/en.xmp". It is private, so only this class decides when texts are
     * (re)loaded, and it returns nothing. Success or failure shows only in which Strings fields
     * changed. Calling it again with a different name overwrites every field whose key the new
     * resource contains and leaves the others as they were, so a resource that omits a key keeps
     * the previous resource's text for it.
     */
    private void loadTexts(String text) {
        // One try guards the whole load: a missing resource, a parse failure or any runtime
        // exception while matching ends the load at that point. Fields assigned before the failure
        // keep their new values and the rest keep their old ones, so a failed load can leave
        // Strings with a mix of two languages. Control then goes to the catch at the end, which
        // only prints the error.
        try {
            // Reads the entire resource into memory in one call, passing this class so
            // ResourceLoader can locate the file. The leading "/" and the ".xmp" suffix are added
            // here, so callers pass only the bare name. The whole document is held as bytes until
            // parsing is done.
            byte[] buf = ResourceLoader.readResource("/" + text + ".xmp", getClass());
            // Wraps the in-memory bytes in a DataInputStream because that is the stream type
            // XmlParser is constructed with. Reading from a ByteArrayInputStream involves no
            // further device I/O, so all file access happens in the read above.
            DataInputStream din = new DataInputStream(new ByteArrayInputStream(buf));
            // Creates the parser over the stream; the same sax object is used afterwards both to
            // search the tree with findElement and to release its state with clear, so it must
            // stay alive until the loop below ends.
            XmlParser sax = new XmlParser(din);
            // Parses the whole document at once and keeps the root node; the later searches work
            // on this tree, not on the stream, so the stream is no longer read after this line.
            TreeNode nd = sax.parse();
            
            // Cursor for the rec search. It starts as null, so the first findElement call in the
            // loop starts from the beginning of the strings block; after each pass it holds the
            // rec just handled, and the loop passes it back in to get the next one.
            TreeNode l = null;
            // Looks for the "strings" element under the root, passing null as the previous match
            // so the search starts from the start. Only this first strings element is used; rec
            // elements outside it are never read.
            TreeNode blockNd = sax.findElement(nd, null, "strings");
            // With no strings element the loop is skipped, no Strings field changes and no error
            // is reported; execution still reaches the clear and close below.
            if (blockNd != null) {
                // Walks every rec in the strings block in document order. The loop depends on
                // findElement returning the rec after l when given l, and null when none are left;
                // the null ends the loop. Because records are handled in order, if the same key
                // appears twice the later rec's value is the one that stays in Strings.
                while ((l = sax.findElement(blockNd, l, "rec")) != null) {
                    // Reads the rec's "key" attribute as a StringPair. The match below compares
                    // its value. If a rec lacks this attribute and findAction gives null, the
                    // getValue call below throws, and loading stops for all remaining recs.
                    StringPair key 	= l.findAction("key");
                    // Reads the rec's "val" attribute; the matched branch stores its value as is,
                    // with no trimming or defaults. If findAction gives null for a rec without
                    // "val", the assignment throws when that rec's key matches a storing branch,
                    // which stops loading at that record.
                    StringPair value 	= l.findAction("val");
                    
                    // Each rec key is tested in turn with case-sensitive equals until one branch
                    // matches; only that branch runs. For example, a rec with key "STR_TOOLBAR_OK"
                    // and val "OK" passes this first test, fails it, reaches the toolbarOk branch
                    // and sets Strings.toolbarOk to "OK". Keys that match no branch are ignored
                    // without notice. Branches with an empty body accept a key on purpose but
                    // store nothing. A key near the end of the chain is compared against every
                    // earlier name first. To add a text, add both a branch and its static field in
                    // Strings.
                    if (key.getValue().equals("STR_INVENTARY_FULL")) Strings.inventaryFull        = value.getValue();
                    else if (key.getValue().equals("STR_CREATE_BATTLE")) Strings.createBattle     = value.getValue();
                    else if (key.getValue().equals("STR_PLAYERS_LEVEL")) Strings.playersLevel     = value.getValue();
                    else if (key.getValue().equals("STR_FROM"        ))  Strings.from             = value.getValue();
                    else if (key.getValue().equals("STR_TO"          ))  Strings.to               = value.getValue();
                    else if (key.getValue().equals("STR_TEAM_COUNT"  ))  Strings.teamCount        = value.getValue();
                    else if (key.getValue().equals("STR_BATTLE_JOIN_ERR1")) Strings.battleJoinErr1= value.getValue();
                    else if (key.getValue().equals("STR_BATTLE_JOIN_ERR2")) Strings.battleJoinErr2= value.getValue();
                    else if (key.getValue().equals("STR_BATTLE_JOIN_ERR3")) Strings.battleJoinErr3= value.getValue();
                    else if (key.getValue().equals("STR_BATTLE_JOIN_ERR5") ) Strings.battleJoinErr5= value.getValue(); 
                    else if (key.getValue().equals("STR_BATTLE_WIN")) Strings.battleWin           = value.getValue();
                    else if (key.getValue().equals("STR_BATTLE_LOSE")) Strings.battleLose         = value.getValue();
                    else if (key.getValue().equals("STR_EXP")) Strings.exp                        = value.getValue();
                    else if (key.getValue().equals("STR_LOCATION_CHANGE_ERROR"))
                                                               Strings.locationChangeError        = value.getValue();
                    else if (key.getValue().equals("STR_GHOST_ENTER_ERROR"))      
                                                               Strings.ghostEnterError            = value.getValue();
                    else if (key.getValue().equals("STR_GHOST_RESURECTION")) Strings.ghostResurection = value.getValue();
                    else if (key.getValue().equals("STR_CHAT_ONLINE")) Strings.chatOnline         = value.getValue();
                    else if (key.getValue().equals("STR_TOOLBAR_OK")) Strings.toolbarOk           = value.getValue();
                    else if (key.getValue().equals("STR_TOOLBAR_CANCEL")) Strings.toolbarCancel   = value.getValue();                                       
                    else if (key.getValue().equals("STR_TOOLBAR_EXIT")) Strings.toolbarExit       = value.getValue();
                    else if (key.getValue().equals("STR_TOOLBAR_MENU")) Strings.toolbarMenu       = value.getValue();
                    else if (key.getValue().equals("STR_TOOLBAR_BACK")) Strings.toolbarBack       = value.getValue();
                    else if (key.getValue().equals("STR_TOOLBAR_GOON")) Strings.toolbarGoon       = value.getValue();
                    else if (key.getValue().equals("STR_TOOLBAR_WRITE")) Strings.toolbarWrite     = value.getValue();
                    else if (key.getValue().equals("STR_TOOLBAR_ACTION")) Strings.toolbarAction   = value.getValue();
                    else if (key.getValue().equals("STR_TOOLBAR_CREATE")) Strings.toolbarCreate   = value.getValue();
                    else if (key.getValue().equals("STR_TOOLBAR_REGISTRATION")) Strings.toolbarRegistration
                                                                               = value.getValue();
                    else if (key.getValue().equals("STR_TOOLBAR_ENTER")) Strings.toolbarEnter     = value.getValue();
                    else if (key.getValue().equals("STR_TOOLBAR_LIST")) Strings.toolbarList       = value.getValue();
                    else if (key.getValue().equals("STR_TOOLBAR_ROOMS")) Strings.toolbarRooms     = value.getValue();
                    else if (key.getValue().equals("STR_TOOLBAR_PRIVATE")) Strings.toolbarPrivate = value.getValue();
                    else if (key.getValue().equals("STR_TOOLBAR_CLOTHES")) Strings.toolbarClothes = value.getValue();
                    else if (key.getValue().equals("STR_TOOLBAR_GOODS")) Strings.toolbarGoods     = value.getValue();
                    else if (key.getValue().equals("STR_TOOLBAR_PRESENTS")) Strings.toolbarPresents 
                                                                           = value.getValue();
                    else if (key.getValue().equals("STR_TOOLBAR_DRESSON")) Strings.toolbarDresson = value.getValue();
                    else if (key.getValue().equals("STR_TOOLBAR_DRESSOFF")) Strings.toolbarDressoff 
                                                                           = value.getValue();
                    else if (key.getValue().equals("STR_TOOLBAR_PUTOFF")) Strings.toolbarPutoff   = value.getValue();
                    else if (key.getValue().equals("STR_TOOLBAR_INFO")) Strings.toolbarInfo       = value.getValue();
                    else if (key.getValue().equals("STR_TOOLBAR_BYE")) Strings.toolbarBye         = value.getValue();
                    else if (key.getValue().equals("STR_TOOLBAR_REPAER")) Strings.toolbarRepaer   = value.getValue();
                    else if (key.getValue().equals("STR_TOOLBAR_SELL")) Strings.toolbarSell       = value.getValue();
                    else if (key.getValue().equals("STR_TOOLBAR_ENTERING")) Strings.toolbarEntering 
                                                                           = value.getValue();
                    else if (key.getValue().equals("STR_TOOLBAR_AGRESSION")) Strings.toolbarAgression 
                                                                            = value.getValue();
                    else if (key.getValue().equals("STR_TOOLBAR_MOVE")) Strings.toolbarMove       = value.getValue();
                    else if (key.getValue().equals("STR_TOOLBAR_PARAMS")) Strings.toolbarParams   = value.getValue();                                            
                    else if (key.getValue().equals("STR_TOOLBAR_REWARDS")) Strings.toolbarRewards = value.getValue();                                            
                    else if (key.getValue().equals("STR_TOOLBAR_PERKS")) Strings.toolbarPerks     = value.getValue();                                            
                    else if (key.getValue().equals("STR_TOOLBAR_WIZARDS")) Strings.toolbarWizards = value.getValue();                                            
                    else if (key.getValue().equals("STR_TOOLBAR_AUTHORISATION")) {
                        // known key, not stored
                    }
                    else if (key.getValue().equals("STR_TOOLBAR_LOGIN")) Strings.toolbarLogin     = value.getValue();                                            
                    else if (key.getValue().equals("STR_TOOLBAR_NAME")) Strings.toolbarName       = value.getValue();                                            
                    else if (key.getValue().equals("STR_TOOLBAR_PASSWORD")) Strings.toolbarPassword 
                                                                           = value.getValue();                                            
                    else if (key.getValue().equals("STR_TOOLBAR_PASSWORDREP")) 
                                                                            Strings.toolbarPasswordrep 
                                                                           = value.getValue();                                            
                    else if (key.getValue().equals("STR_TOOLBAR_REPEAT")) Strings.toolbarRepeat   = value.getValue();                                            
                    else if (key.getValue().equals("STR_TOOLBAR_TEAM")) Strings.toolbarTeam       = value.getValue();                                            
                    else if (key.getValue().equals("STR_TOOLBAR_MESSAGE")) Strings.toolbarMessage = value.getValue();                                            
                    else if (key.getValue().equals("STR_TOOLBAR_MESSAGEFOR")) Strings.toolbarMessagefor 
                                                                             = value.getValue();                                            
                    else if (key.getValue().equals("STR_TOOLBAR_BATTLES")) Strings.toolbarBattles = value.getValue();                                            
                    else if (key.getValue().equals("STR_TOOLBAR_BUILDINGS")) Strings.toolbarBuildings 
                                                                            = value.getValue();                                            
                    else if (key.getValue().equals("STR_TOOLBAR_INVENTAR")) Strings.toolbarInventar 
                                                                           = value.getValue();                                            
                    else if (key.getValue().equals("STR_TOOLBAR_CHAT")) Strings.toolbarChat       = value.getValue();                                            
                    else if (key.getValue().equals("STR_TOOLBAR_QUESTS")) Strings.toolbarQuests   = value.getValue();                                            
                    else if (key.getValue().equals("STR_TOOLBAR_LOCATIONS")) Strings.toolbarLocations 
                                                                            = value.getValue();                                            
                    else if (key.getValue().equals("STR_TOOLBAR_STATISTIC")) Strings.toolbarStatistic 
                                                                            = value.getValue();                                            
                    else if (key.getValue().equals("STR_TOOLBAR_RACE")) Strings.toolbarRace       = value.getValue();                                            
                    else if (key.getValue().equals("STR_TOOLBAR_SEX")) Strings.toolbarSex         = value.getValue();                                            
                    else if (key.getValue().equals("STR_TOOLBAR_HEAR")) Strings.toolbarHear       = value.getValue();                                            
                    else if (key.getValue().equals("STR_TOOLBAR_COUNT")) Strings.toolbarCount     = value.getValue();                                            
                    else if (key.getValue().equals("STR_TOOLBAR_LEVEL")) Strings.toolbarLevel     = value.getValue();                                            
                    else if (key.getValue().equals("STR_TOOLBAR_DAMAGE")) Strings.toolbarDamage   = value.getValue();                                            
                    else if (key.getValue().equals("STR_TOOLBAR_DEFENDS")||
                             key.getValue().equals("STR_TOOLBAR_MAGIC")) {
                        // known keys, not stored
                    }
                    else if (key.getValue().equals("STR_TOOLBAR_SETTINGS")) Strings.toolbarSettings = value.getValue();                                            
                    else if (key.getValue().equals("STR_TOOLBAR_ENABLE")) Strings.toolbarEnable   = value.getValue();                                            
                    else if (key.getValue().equals("STR_TOOLBAR_DISABLE")) Strings.toolbarDisable = value.getValue();                                            
                    else if (key.getValue().equals("STR_TOOLBAR_SUPER")) Strings.toolbarSuper     = value.getValue();                                            
                    else if (key.getValue().equals("STR_TOOLBAR_SMS")) Strings.toolbarSms         = value.getValue();                                            
                    else if (key.getValue().equals("STR_TOOLBAR_SEND")) Strings.toolbarSend       = value.getValue();                                            
                    else if (key.getValue().equals("STR_TOOLBAR_PASSWORDREP_ERR")) 
                                                                            Strings.toolbarPasswordrepErr 
                                                                            = value.getValue();                                            
                    else if (key.getValue().equals("STR_TOOLBAR_MAILS")) Strings.toolbarMails     = value.getValue();                                            
                    else if (key.getValue().equals("STR_TOOLBAR_DELETE")) Strings.toolbarDelete   = value.getValue();                                            
                    else if (key.getValue().equals("STR_TOOLBAR_OPEN")) Strings.toolbarOpen       = value.getValue();                                            
                    else if (key.getValue().equals("STR_TOOLBAR_MAIL")) Strings.toolbarMail       = value.getValue();                                            
                    else if (key.getValue().equals("STR_TOOLBAR_MAILFOR")) Strings.toolbarMailfor = value.getValue();                                            
                    else if (key.getValue().equals("STR_TOOLBAR_LANGUAGE")) Strings.toolbarLanguage 
                                                                           = value.getValue();                                            
                    else if (key.getValue().equals("STR_TOOLBAR_UPDATE")) Strings.toolbarUpdate   = value.getValue();
                    else if (key.getValue().equals("STR_TOOLBAR_SILENS_IN_MIN"))
                                                                            Strings.toolbarSilensInMin
                                                                            = value.getValue();
                    else if (key.getValue().equals("STR_TOOLBAR_SILENS_IN_HOUR"))
                                                                            Strings.toolbarSilensInHour
                                                                            = value.getValue();
                    else if (key.getValue().equals("STR_TOOLBAR_CHATBAN")) Strings.toolbarChatban 
                                                                          = value.getValue();                                            
                    else if (key.getValue().equals("STR_TOOLBAR_CHATWARNING"))
                                                                             Strings.toolbarChatwarning 
                                                                             = value.getValue();                                            
                    else if (key.getValue().equals("STR_TOOLBAR_DELBAN")) Strings.toolbarDelban   = value.getValue();                                            
                    else if (key.getValue().equals("STR_TOOLBAR_WASBAN")) Strings.toolbarWasban   = value.getValue();                                            
                    else if (key.getValue().equals("STR_TOOLBAR_REG_LOGIN")) Strings.toolbarRegLogin
                                                                            = value.getValue();                                            
                    else if (key.getValue().equals("STR_TOOLBAR_REG_NIK")) Strings.toolbarRegNik   = value.getValue();                                            
                    else if (key.getValue().equals("STR_TOOLBAR_USERS")) Strings.toolbarUsers     = value.getValue();                                            
                    else if (key.getValue().equals("STR_TOOLBAR_TOFRIEND")) Strings.toolbarTofriend 
                                                                           = value.getValue();                                            
                    else if (key.getValue().equals("STR_TOOLBAR_TOENEMY")) Strings.toolbarToenemy = value.getValue();                                            
                    else if (key.getValue().equals("STR_TOOLBAR_NETRAL")) Strings.toolbarNetral   = value.getValue();                                            
                    else if (key.getValue().equals("STR_TOOLBAR_SELECT")) Strings.toolbarSelect   = value.getValue();                                            
                    else if (key.getValue().equals("STR_TOOLBAR_PROFILES")) Strings.toolbarProfiles 
                                                                           = value.getValue();                                            
                    else if (key.getValue().equals("STR_TOOLBAR_ANSWER")) Strings.toolbarAnswer   = value.getValue();                                            
                    else if (key.getValue().equals("STR_TOOLBAR_MODER")) Strings.toolbarModer     = value.getValue();                                            
                    else if (key.getValue().equals("STR_TOOLBAR_GOODSDELQUEST"))
                                                                            Strings.toolbarGoodsdelquest 
                                                                            = value.getValue();                                            
                    else if (key.getValue().equals("STR_TOOLBAR_GOODSSELLQUEST")) 
                                                                            Strings.toolbarGoodssellquest
                                                                            = value.getValue();                                            
                    else if (key.getValue().equals("STR_TOOLBAR_SMSPAUSE")) Strings.toolbarSmspause
                                                                           = value.getValue();                                            
                                                                              
                    else if (key.getValue().equals("STR_TOOLBAR_REPAIR")) Strings.toolbarRepair   = value.getValue();                                            
                    else if (key.getValue().equals("STR_TOOLBAR_REPAIRERR1")) 
                                                                            Strings.toolbarRepairerr1 
                                                                            = value.getValue();                                            
                    else if (key.getValue().equals("STR_TOOLBAR_REPAIRERR2")) 
                                                                            Strings.toolbarRepairerr2
                                                                            = value.getValue();                                              
                    else if (key.getValue().equals("STR_TOOLBAR_FAQ")) Strings.toolbarFaq         = value.getValue();                                            
                    else if (key.getValue().equals("STR_TOOLBAR_APPLY")) Strings.toolbarApply     = value.getValue();                                            
                    else if (key.getValue().equals("STR_TOOLBAR_CONTACTS")) Strings.toolbarContacts 
                                                                           = value.getValue();                                            
                    else if (key.getValue().equals("STR_TOOLBAR_FRIENDS")) Strings.toolbarFriends = value.getValue();                                            
                    else if (key.getValue().equals("STR_TOOLBAR_ENEMYES")) Strings.toolbarEnemyes = value.getValue();                                            
                    else if (key.getValue().equals("STR_TOOLBAR_INTOGAME")) Strings.toolbarIntogame 
                                                                           = value.getValue();                                            
                    else if (key.getValue().equals("STR_TOOLBAR_CHANGE")) Strings.toolbarChange = value.getValue();                                            
                    else if (key.getValue().equals("STR_TOOLBAR_PRICE2")) Strings.toolbarPrice2   = value.getValue();                                            
                    else if (key.getValue().equals("STR_TOOLBAR_INTOGAMEQUEST")) 
                                                                            Strings.toolbarIntogamequest 
                                                                            = value.getValue();                                            
                    else if (key.getValue().equals("STR_TOOLBAR_HISTORY")) Strings.toolbarHistory = value.getValue();                                            
                    else if (key.getValue().equals("STR_TOOLBAR_DEFAULT")) Strings.toolbarDefault = value.getValue();                                            
                    else if (key.getValue().equals("STR_TOOLBAR_RULES")) Strings.toolbarRules     = value.getValue();                                            
                    else if (key.getValue().equals("STR_TOOLBAR_UPDATING")) Strings.toolbarUpdating = value.getValue();                                            
                    else if (key.getValue().equals("STR_TOOLBAR_RMSFULL")) Strings.toolbarRmsfull = value.getValue();                                            
                    else if (key.getValue().equals("STR_TOOLBAR_PASSWORDCHNG"))
                                                                            Strings.toolbarPasswordchng
                                                                            = value.getValue();
                    else if (key.getValue().equals("STR_TOOLBAR_OLD")) Strings.toolbarOld         = value.getValue();                                            
                    else if (key.getValue().equals("STR_TOOLBAR_NEW")) Strings.toolbarNew         = value.getValue();                                            
                    else if (key.getValue().equals("STR_TOOLBAR_REP")) Strings.toolbarRep         = value.getValue();                                            
                    else if (key.getValue().equals("STR_TOOLBAR_GIFT")) Strings.toolbarGift       = value.getValue();                                            
                    else if (key.getValue().equals("STR_TOOLBAR_TEXT")) Strings.toolbarText       = value.getValue();                                            
                    else if (key.getValue().equals("STR_TOOLBAR_SMILES")) Strings.toolbarSmiles   = value.getValue();                                            
                    else if (key.getValue().equals("STR_TOOLBAR_SMALL")) Strings.toolbarSmall     = value.getValue();                                            
                    else if (key.getValue().equals("STR_TOOLBAR_MEDIUM")) Strings.toolbarMedium   = value.getValue();                                            
                    else if (key.getValue().equals("STR_TOOLBAR_BIG")) Strings.toolbarBig         = value.getValue();                                            
                    else if (key.getValue().equals("STR_TOOLBAR_MARK")) Strings.toolbarMark       = value.getValue();                                            
                    else if (key.getValue().equals("STR_TOOLBAR_UNMARK")) Strings.toolbarUnmark   = value.getValue();                                            
                    else if (key.getValue().equals("STR_TOOLBAR_MARKALL")) Strings.toolbarMarkall = value.getValue();                                            
                    else if (key.getValue().equals("STR_TOOLBAR_UNMARKALL")) Strings.toolbarUnmarkall 
                                                                            = value.getValue();                                            
                    else if (key.getValue().equals("STR_TOOLBAR_CONTINUE")) Strings.toolbarContinue = value.getValue();
                    else if (key.getValue().equals("STR_TOOLBAR_STATISTICTEXT"))
                                                                           Strings.toolbarStatistictext =
                                                                           value.getValue();                                            
                    else if (key.getValue().equals("STR_TOOLBAR_WASREG")) Strings.toolbarWasreg   = value.getValue();                                            
                    else if (key.getValue().equals("STR_TOOLBAR_ONLINE")) Strings.toolbarOnline   = value.getValue();                                            
                    else if (key.getValue().equals("STR_TOOLBAR_UP")) Strings.toolbarUp           = value.getValue();                                            
                    else if (key.getValue().equals("STR_TOOLBAR_DOWN")) Strings.toolbarDown       = value.getValue();                                            
                    else if (key.getValue().equals("STR_TOOLBAR_SHOOLBREAKQUEST")) 
                                                                           Strings.toolbarShoolbreakquest 
                                                                           = value.getValue();                                            
                    else if (key.getValue().equals("STR_TOOLBAR_BONUS")) Strings.toolbarBonus     = value.getValue();                                            
                    else if (key.getValue().equals("STR_TOOLBAR_DELFRIENDQUEST")) 
                                                                           Strings.toolbarDelfriendquest
                                                                           = value.getValue();                                            
                    else if (key.getValue().equals("STR_TOOLBAR_DELENEMYSQUEST")) 
                                                                           Strings.toolbarDelenemysquest 
                                                                           = value.getValue();                                            
                    else if (key.getValue().equals("STR_TOOLBAR_NIKNAMECHNG")) {
                        // known key, not stored
                    }
                    else if (key.getValue().equals("STR_TOOLBAR_NEWNIKNAME")) 
                                                                           Strings.toolbarNewnikname 
                                                                           = value.getValue();                                            
                    else if (key.getValue().equals("STR_TOOLBAR_PASS_ERROR")) 
                                                                           Strings.toolbarPassError 
                                                                           = value.getValue();                                            
                    else if (key.getValue().equals("STR_TOOLBAR_GROUP_CREATE"))
                                                                           Strings.toolbarGroupCreate
                                                                           = value.getValue();                                            
                    else if (key.getValue().equals("STR_TOOLBAR_PAY")) Strings.toolbarPay         = value.getValue();                                            
                    else if (key.getValue().equals("STR_TOOLBAR_WMIDPURSE")) 
                                                                           Strings.toolbarWmidpurse 
                                                                           = value.getValue();                                            
                    else if (key.getValue().equals("STR_TOOLBAR_SUMM")) Strings.toolbarSumm       = value.getValue();                                            
                    else if (key.getValue().equals("STR_TOOLBAR_GROUP")) Strings.toolbarGroup     = value.getValue();                                            
                    else if (key.getValue().equals("STR_TOOLBAR_NAMESLIST"))
                                                                           Strings.toolbarNameslist 
                                                                           = value.getValue();                                            
                    else if (key.getValue().equals("STR_TOOLBAR_CLEANUP")) Strings.toolbarCleanup = value.getValue();                                            
                    else if (key.getValue().equals("STR_TOOLBAR_DISSOLVE")) 
                                                                           Strings.toolbarDissolve 
                                                                           = value.getValue();                                            
                    else if (key.getValue().equals("STR_TOOLBAR_INVITE_TO_GROUP"))
                                                                           Strings.toolbarInviteToGroup
                                                                           = value.getValue();                                            
                    else if (key.getValue().equals("STR_TOOLBAR_INVITES"))
                                                                           Strings.toolbarInvites 
                                                                           = value.getValue();                                            
                    else if (key.getValue().equals("STR_TOOLBAR_ACCEPT")) Strings.toolbarAccept   = value.getValue();                                            
                    else if (key.getValue().equals("STR_TOOLBAR_REFUSE")) Strings.toolbarRefuse   = value.getValue();                                            
                    else if (key.getValue().equals("STR_TOOLBAR_EXCLUDE")) Strings.toolbarExclude = value.getValue();                                            
                    else if (key.getValue().equals("STR_TOOLBAR_GAMEBAN")) Strings.toolbarGameban = value.getValue();                                            
                    else if (key.getValue().equals("STR_TOOLBAR_RATING")) Strings.toolbarRating   = value.getValue();                                            
                    else if (key.getValue().equals("STR_TOOLBAR_NEWITEMS")) Strings.toolbarNewitems = value.getValue();                                            
                    else if (key.getValue().equals("STR_TOOLBAR_TAKE")) Strings.toolbarTake       = value.getValue();                                            
                    else if (key.getValue().equals("STR_TOOLBAR_TAKEALL")) Strings.toolbarTakeall = value.getValue();                                            
                    else if (key.getValue().equals("STR_TOOLBAR_THROWALL")) Strings.toolbarThrowall 
                                                                           = value.getValue();                                            
                    else if (key.getValue().equals("STR_TOOLBAR_HUNTING")) Strings.toolbarHunting = value.getValue();                                            
                    else if (key.getValue().equals("STR_TOOLBAR_QUESTITEMS")) 
                                                                         Strings.toolbarQuestitems
                                                                         = value.getValue();                                            
                    else if (key.getValue().equals("STR_TOOLBAR_AWARD")) Strings.toolbarAward     = value.getValue();                                            
                    else if (key.getValue().equals("STR_TOOLBAR_AVATAR")) Strings.toolbarAvatar   = value.getValue();                                            
                    else if (key.getValue().equals("STR_TOOLBAR_HAIRSTYLE"))
                                                                         Strings.toolbarHairstyle
                                                                         = value.getValue();                                            
                    else if (key.getValue().equals("STR_TOOLBAR_COLOR")) Strings.toolbarColor     = value.getValue();                                            
                    else if (key.getValue().equals("STR_TOOLBAR_HAIRQUEST")) 
                                                                         Strings.toolbarHairquest 
                                                                         = value.getValue();                                            
                    else if (key.getValue().equals("STR_TOOLBAR_FEW_MONEY")) 
                                                                         Strings.toolbarFewMoney 
                                                                         = value.getValue();                                            
                    else if (key.getValue().equals("STR_TOOLBAR_COMPLAINT")) 
                                                                         Strings.toolbarComplaint 
                                                                         = value.getValue();                                            
                    else if (key.getValue().equals("STR_TOOLBAR_COMPLAINTS"))
                                                                         Strings.toolbarComplaints 
                                                                         = value.getValue();                                            
                    else if (key.getValue().equals("STR_TOOLBAR_SENDER")) Strings.toolbarSender   = value.getValue();                                            
                    else if (key.getValue().equals("STR_TOOLBAR_RECEIVER")) Strings.toolbarReceiver 
                                                                         = value.getValue();                                                                                                                                               
                    else if (key.getValue().equals("STR_AVATAR_BACK")) Strings.avatarBack         = value.getValue();                                            
                    else if (key.getValue().equals("STR_AVATAR_BODY")) Strings.avatarBody         = value.getValue();                                            
                    else if (key.getValue().equals("STR_AVATAR_FOREHEAD")) 
                                                                         Strings.avatarForehead   = value.getValue();                                            
                    else if (key.getValue().equals("STR_AVATAR_CHEEKBONE")) 
                                                                         Strings.avatarCheekbone  = value.getValue();                                            
                    else if (key.getValue().equals("STR_AVATAR_JAW")) Strings.avatarJaw                
                                                                                                  = value.getValue();                                            
                    else if (key.getValue().equals("STR_AVATAR_EARS")) Strings.avatarEars            
                                                                                                  = value.getValue();                                            
                    else if (key.getValue().equals("STR_AVATAR_EYES")) Strings.avatarEyes            
                                                                                                  = value.getValue();                                            
                    else if (key.getValue().equals("STR_AVATAR_LIPS")) Strings.avatarLips            
                                                                                                  = value.getValue();                                            
                    else if (key.getValue().equals("STR_AVATAR_NOSE")) Strings.avatarNose            
                                                                                                  = value.getValue();                                            
                    else if (key.getValue().equals("STR_AVATAR_SKIN")) Strings.avatarSkin            
                                                                                                  = value.getValue();                                            
                    else if (key.getValue().equals("STR_AVATAR_HAIR")) Strings.avatarHair            
                                                                                                  = value.getValue();                                            
                    else if (key.getValue().equals("STR_AVATAR_EYEBROWS")) 
                                                                          Strings.avatarEyebrows    
                                                                          = value.getValue();                                            
                    else if (key.getValue().equals("STR_AVATAR_HAIRSTYLE")) 
                                                                          Strings.avatarHairstyle   
                                                                          = value.getValue();                                            
                    else if (key.getValue().equals("STR_AVATAR_HAIRSTYLE_B")) 
                                                                          Strings.avatarHairstyleB  
                                                                          = value.getValue();                                            
                    else if (key.getValue().equals("STR_AVATAR_CLOTHES_SHIRT")) 
                                                                          Strings.avatarClothesShirt
                                                                          = value.getValue();                                            
                    else if (key.getValue().equals("STR_AVATAR_CLOTHES_ARMOR")) 
                                                                          Strings.avatarClothesArmor
                                                                          = value.getValue();                                            
                    else if (key.getValue().equals("STR_AVATAR_HELMET_COMMON"))
                                                                          Strings.avatarHelmetCommon
                                                                          = value.getValue();                                            
                    else if (key.getValue().equals("STR_AVATAR_HELMET_ARMOR")) 
                                                                          Strings.avatarHelmetArmor 
                                                                          = value.getValue();                                            
                    else if (key.getValue().equals("STR_AVATAR_BANDLET")) Strings.avatarBandlet       
                                                                                                    = value.getValue();                                            
                    else if (key.getValue().equals("STR_SETTINGS_SOUNDENABLE")) 
                                                                          Strings.settingsSoundenable 
                                                                          = value.getValue();                                            
                    else if (key.getValue().equals("STR_SETTINGS_SOUNDLEVEL")) 
                                                                          Strings.settingsSoundlevel 
                                                                          = value.getValue();                                            
                    else if (key.getValue().equals("STR_SETTINGS_VIBROENABLE"))
                                                                          Strings.settingsVibroenable 
                                                                          = value.getValue();                                            
                    else if (key.getValue().equals("STR_SETTINGS_ENABLE")) Strings.settingsEnable      
                                                                                                    = value.getValue();                                            
                    else if (key.getValue().equals("STR_SETTINGS_DISABLE")) Strings.settingsDisable    
                                                                                                    = value.getValue();                                            
                    else if (key.getValue().equals("STR_SETTINGS_SAVEPASS")) Strings.settingsSavepass  
                                                                                                    = value.getValue();                                            
                    else if (key.getValue().equals("STR_SETTINGS_HOURBONUS")) 
                                                                          Strings.settingsHourbonus   
                                                                          = value.getValue();                                            
                    else if (key.getValue().equals("STR_SETTINGS_CLOTHES")) 
                                                                          Strings.settingsClothes     
                                                                          = value.getValue();                                            
                                                                               
                    else if (key.getValue().equals("STR_SETTINGS_PAGES")) Strings.settingsPages        
                                                                                                    = value.getValue();                                            
                    else if (key.getValue().equals("STR_SETTINGS_CHATFONT")) Strings.settingsChatfont  
                                                                                                    = value.getValue();                                            
                    else if (key.getValue().equals("STR_SETTINGS_RMS_DUBLE")) Strings.settingsRmsDuble 
                                                                                                    = value.getValue();                                            
                    else if (key.getValue().equals("STR_SETTINGS_RMS_CLEAR")) Strings.settingsRmsClear 
                                                                                                    = value.getValue();                                            
                    else if (key.getValue().equals("STR_SETTINGS_SCROLL_FP")) Strings.settingsScrollFp 
                                                                                                    = value.getValue();                                            
                    else if (key.getValue().equals("STR_SETTINGS_SCROLL_MP")) Strings.settingsScrollMp 
                                                                                                    = value.getValue();                                            
                    else if (key.getValue().equals("STR_SETTINGS_ANIM_SMILES")) 
                                                                          Strings.settingsAnimSmiles  
                                                                          = value.getValue();                                            
                    else if (key.getValue().equals("STR_SETTINGS_PRELOAD_ANIM_SMILES"))
                                                                          Strings.settingsPreloadAnimSmiles 
                                                                          = value.getValue();                                            

                    else if (key.getValue().equals("STR_SETTINGS_PAKS")) Strings.settingsPaks          
                                                                                                    = value.getValue();                                            
                    else if (key.getValue().equals("STR_SETTINGS_MAIL_FILTER")) Strings.settingsMailFilter   
                                                                                                    = value.getValue();                                            
                    else if (key.getValue().equals("STR_SETTINGS_CHAT_C_FILTER")) Strings.settingsChatCFilter    
                                                                                                    = value.getValue();                                            
                    else if (key.getValue().equals("STR_SETTINGS_CHAT_P_FILTER")) Strings.settingsChatPFilter      
                                                                                                    = value.getValue();                                            
                    else if (key.getValue().equals("STR_SETTINGS_CHAT_GET_OFF_MSG")) 
                                                                           Strings.settingsChatGetOffMsg
                                                                                                    = value.getValue();                                            
                    

                    else if (key.getValue().equals("STR_GOODS_BREASTPLATE"))
                                                                           Strings.goodsBreastplate 
                                                                           = value.getValue();                                            
                    else if (key.getValue().equals("STR_GOODS_HELMET")) Strings.goodsHelmet       = value.getValue();                                            
                    else if (key.getValue().equals("STR_GOODS_LEGED")) Strings.goodsLeged         = value.getValue();                                            
                    else if (key.getValue().equals("STR_GOODS_BOOT")) Strings.goodsBoot           = value.getValue();                                            
                    else if (key.getValue().equals("STR_GOODS_SHOULDER")) 
                                                                           Strings.goodsShoulder   = value.getValue();                                            
                    else if (key.getValue().equals("STR_GOODS_ARMED")) Strings.goodsArmed         = value.getValue();                                            
                    else if (key.getValue().equals("STR_GOODS_SWORD")) Strings.goodsSword         = value.getValue();                                            
                    else if (key.getValue().equals("STR_GOODS_SHIELD")) Strings.goodsShield       = value.getValue();                                            
                    else if (key.getValue().equals("STR_GOODS_ELIXIR")) Strings.goodsElixir       = value.getValue();                                            
                    else if (key.getValue().equals("STR_GOODS_ROLL")) Strings.goodsRoll           = value.getValue();                                            
                    else if (key.getValue().equals("STR_GOODS_GIFT")) Strings.goodsGift           = value.getValue();                                            
                    else if (key.getValue().equals("STR_GOODS_BAG")) Strings.goodsBag             = value.getValue();                                            
                                                                                                                            
                    else if (key.getValue().equals("STR_BATTLE_ACTION"))
                                                                           Strings.battleAction    = value.getValue();                                            
                    else if (key.getValue().equals("STR_BATTLE_BAG")) Strings.battleBag           = value.getValue();                                            
                    else if (key.getValue().equals("STR_BATTLE_BOOK")) Strings.battleBook         = value.getValue();                                            
                    else if (key.getValue().equals("STR_BATTLE_ALIE")) Strings.battleAlie         = value.getValue();                                            
                    else if (key.getValue().equals("STR_BATTLE_ENEMY")) Strings.battleEnemy       = value.getValue();                                            
                    else if (key.getValue().equals("STR_BATTLE_SUPER")) Strings.battleSuper       = value.getValue();                                            
                                                                              
                    else if (key.getValue().equals("STR_YOU_GET")) Strings.youGet                 = value.getValue();                                            
                    else if (key.getValue().equals("STR_BATTLE_LOG")) Strings.battleLog           = value.getValue();                                            
                                                                                                                                                                  
                    else if (key.getValue().equals("STR_SMS_QUEST")||
                             key.getValue().equals("STR_SMS_OK")||
                             key.getValue().equals("STR_SMS_ERROR")||
                             key.getValue().equals("STR_WM_TEXT")) {
                        // known keys, not stored
                    }
                    else if (key.getValue().equals("STR_SMS_CHECK_PROV")) 
                                                                           Strings.smsCheckProv    = value.getValue();                                            
                    else if (key.getValue().equals("STR_WMSUM_EMPTY")) Strings.wmsumEmpty         = value.getValue();                                            
                    else if (key.getValue().equals("STR_WMID_EMPTY")) Strings.wmidEmpty           = value.getValue();                                            
                    else if (key.getValue().equals("STR_WMID_NOTVALID")) 
                                                                           Strings.wmidNotvalid    = value.getValue();                                            
                    else if (key.getValue().equals("STR_GROUP_OK")) Strings.groupOk               = value.getValue();                                            
                    else if (key.getValue().equals("STR_MAIL_DELETE")) Strings.mailDelete         = value.getValue();                                            
                    else if (key.getValue().equals("STR_MAIL_ERROR")) Strings.mailError           = value.getValue();                                            
                    else if (key.getValue().equals("STR_CHAT_ERROR")) Strings.chatError           = value.getValue();                                            
                                                                              
                    else if (key.getValue().equals("STR_REGISTR_MAN_NORTH")) 
                                                                Strings.registrManNorth      = value.getValue();                                               
                    else if (key.getValue().equals("STR_REGISTR_WOMAN_NORTH"))
                                                                Strings.registrWomanNorth    = value.getValue();                                               
                    else if (key.getValue().equals("STR_REGISTR_MAN_SOUTH"))
                                                                Strings.registrManSouth      = value.getValue();                                               
                    else if (key.getValue().equals("STR_REGISTR_WOMAN_SOUTH"))
                                                                Strings.registrWomanSouth    = value.getValue();                                               
                    else if (key.getValue().equals("STR_LOGIN_ERROR1"))
                                                                Strings.loginError1          = value.getValue();                                               
                    else if (key.getValue().equals("STR_LOGIN_ERROR2"))
                                                                Strings.loginError2          = value.getValue();                                               

                    else if (key.getValue().equals("STR_PAGE_INSTRUCTION"))
                                                       Strings.pageInstruction               = value.getValue();
                    else if (key.getValue().equals("STR_PAGE_INSTRUCTION_TOUCH"))
                                                       Strings.pageInstructionTouch          = value.getValue();
                    else if (key.getValue().equals("STR_CHPASS_OK"))
                                                       Strings.chpassOk                      = value.getValue();
                    else if (key.getValue().equals("STR_SHOP_DOUBLE"))
                                                       Strings.shopDouble                    = value.getValue();
                    else if (key.getValue().equals("STR_SHOP_BUY"))
                                                       Strings.shopBuy                       = value.getValue();
                    else if (key.getValue().equals("STR_GIFT_NOT_SELECT"))
                                                       Strings.giftNotSelect                 = value.getValue();
                    else if (key.getValue().equals("STR_GIFT_EMPTY_TEXT"))
                                                       Strings.giftEmptyText                 = value.getValue();
                    else if (key.getValue().equals("STR_MAIL_QUESTION"))
                                                       Strings.mailQuestion                  = value.getValue();

                    else if (key.getValue().equals("STR_FRIEND_QUESTION"))
                                                       Strings.friendQuestion                = value.getValue();
                    else if (key.getValue().equals("STR_ENEMY_QUESTION"))
                                                       Strings.enemyQuestion                 = value.getValue();
                    else if (key.getValue().equals("STR_DISSOLVE_QUESTION")||
                             key.getValue().equals("STR_GROUP_EXIT_Q")) {
                        // known keys, not stored
                    }
                    else if (key.getValue().equals("STR_AWARD_QUESTION"))
                                                       Strings.awardQuestion                 = value.getValue();

                    else if (key.getValue().equals("STR_EXIT_SIMPLE_Q"))
                                                       Strings.exitSimpleQ                   = value.getValue();                    
                    else if (key.getValue().equals("STR_COMPLAINT_Q"))
                                                       Strings.complaintQ                    = value.getValue();
                    else if (key.getValue().equals("STR_TUTORIAL_BRAKE_Q"))
                                                       Strings.tutorialBrakeQ                = value.getValue();
                    else if (key.getValue().equals("STR_RMS_DUBLE_QUEST1"))
                                                       Strings.rmsDubleQuest1                = value.getValue();
                    else if (key.getValue().equals("STR_RMS_DUBLE_QUEST2"))
                                                       Strings.rmsDubleQuest2                = value.getValue();
                    else if (key.getValue().equals("STR_RMS_CLEAR_QUEST"))
                                                       Strings.rmsClearQuest                 = value.getValue();
                    else if (key.getValue().equals("STR_RMS_PAKS_DEL_QUEST"))
                                                       Strings.rmsPaksDelQuest               = value.getValue();
                    else if (key.getValue().equals("STR_TTR_TEMPLE"))
                                                       Strings.ttrTemple                     = value.getValue();
                    else if (key.getValue().equals("STR_TTR_BUY_ITEM"))
                                                       Strings.ttrBuyItem                    = value.getValue();
                    else if (key.getValue().equals("STR_TTR_BUILDING"))
                                                       Strings.ttrBuilding                   = value.getValue();
                    else if (key.getValue().equals("STR_TTR_BEASTS"))
                                                       Strings.ttrBeasts                     = value.getValue();
                    else if (key.getValue().equals("STR_TTR_DROP_ITEM"))
                                                       Strings.ttrDropItem                   = value.getValue();
                    else if (key.getValue().equals("STR_TTR_ITEM_DOUBLE"))
                                                       Strings.ttrItemDouble                 = value.getValue();
                    else if (key.getValue().equals("STR_TTR_BATTLE_CREATE"))
                                                       Strings.ttrBattleCreate               = value.getValue();
                    else if (key.getValue().equals("STR_TIMESPAN_SEC"))
                                                       Strings.timespanSec 		     = value.getValue();
                    else if (key.getValue().equals("STR_TIMESPAN_MIN"))
                                                       Strings.timespanMin 		     = value.getValue();
                    else if (key.getValue().equals("STR_TIMESPAN_HOUR"))
                                                       Strings.timespanHour                  = value.getValue();
                    else if (key.getValue().equals("STR_TIMESPAN_DAY"))
                                                       Strings.timespanDay                   = value.getValue();
                    else if (key.getValue().equals("STR_TIMESPAN_WEEK"))
                                                       Strings.timespanWeek                  = value.getValue();
                    else if (key.getValue().equals("STR_FILTER_ALL"))
                                                       Strings.filterAll                     = value.getValue();
                    else if (key.getValue().equals("STR_FILTER_NOT_ENEMY"))
                                                       Strings.filterNotEnemy                = value.getValue();
                    else if (key.getValue().equals("STR_FILTER_FRIENDS"))
                                                       Strings.filterFriends                 = value.getValue();
                    else if (key.getValue().equals("STR_FILTER_NOBODY"))
                                                       Strings.filterNobody                  = value.getValue();
                    else if (key.getValue().equals("STR_BTL_BLOCK"))
                                                       Strings.btlBlock                      = value.getValue();
                    else if (key.getValue().equals("STR_BTL_DODGE"))
                                                       Strings.btlDodge                      = value.getValue();
                    else if (key.getValue().equals("STR_LOGIN_EMPTY"))
                                                       Strings.loginEmpty                    = value.getValue();
                    else if (key.getValue().equals("STR_NIK_EMPTY"))
                                                       Strings.nikEmpty                      = value.getValue();
                    else if (key.getValue().equals("STR_TOOLBAR_INBOX"))
                                                       Strings.toolbarInbox                  = value.getValue();
                    else if (key.getValue().equals("STR_TOOLBAR_OUTBOX"))
                                                       Strings.toolbarOutbox                 = value.getValue();
                    else if (key.getValue().equals("STR_TOOLBAR_PAGE"))
                                                       Strings.toolbarPage                   = value.getValue();
                    else if (key.getValue().equals("STR_PIECES"))
                                                       Strings.pieces                        = value.getValue();
                    else if (key.getValue().equals("STR_EFFECT_END"))
                                                       Strings.effectEnd                     = value.getValue();
                       
                }
            }

            // Lets the parser release whatever it holds for this document once every rec has been
            // copied into Strings. Only the normal path gets here: an exception anywhere above
            // jumps straight to the catch, so this call and the close below are skipped. Strings
            // already copied out stay valid after clear, since the fields hold their own
            // references.
            sax.clear();
            // Closes the stream and swallows any error from closing, so a close problem cannot
            // reach the outer catch and print a message after the texts have already been stored.
            // Closing a stream over a byte array releases no device resource.
            try{ din.close(); }catch (Exception e) {}
        } catch (Exception e) {
            // Reports the failure on standard output with a "TEXT: " prefix and returns normally,
            // so callers cannot tell that loading failed. Strings fields set before the failure
            // keep their new values and the rest keep whatever they held before this call. For
            // example, if the fifth rec throws, the first four texts are updated and all later
            // ones keep their previous values.
            System.out.println("TEXT: " + e);
        }
    }
}
