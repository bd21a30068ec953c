/*
 * Supplies the emoticon panel through one shared instance, handing ConvenientSources five tab
 * icons and four space-separated emoticon lists.
 */
package ralsano;

/**
 * The emoticon panel (view type 3): the emoticons used last, then happy, sad, love and other
 * text faces.
 */
public class EmoticonSource extends ConvenientSources {
    private static final EmoticonSource INSTANCE = new EmoticonSource();

    public static EmoticonSource getInstance() {
        return INSTANCE;
    }

    private EmoticonSource() {
        // The lists line up with the second to fifth icons, and the Java escape "\\o/" yields the
        // text \o/.
        super("art", 4, new String[]{"★", ":-)", ":-(", "<3", ";-)"}, new String[]{
                ":-) :) :-D :D =) ^_^ ^^ :P :-P XD 8-) :o) (: =D B-) :-]",
                ":-( :( :'( D: :-/ :/ :-| -_- >:( :-S :-[ T_T",
                "<3 </3 :-* :* ;-* <3<3 (L) xoxo ♥ ♡ ❤",
                ";-) ;) o_O O_o :-O :O ¬_¬ ^_~ >_< :3 =^.^= \\o/ \\(^_^)/"});
    }
}
