/*
 * Robolectric tests for the action parsers. Each parses a JSON object written in org.json's
 * lenient syntax, and the helper prints the resulting config as its class name plus all instance
 * fields in name order, so one string compares the whole result. They check how JSON keys map to
 * fields (actionid to key, do to value, do_failed to doFailed), which parsers force their own
 * type, and which inputs make a parser return null.
 */
package app.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class ActionParsersTest {

    /** The config's class and its fields (the configs have setters only). */
    private static String parse(ActionParser parser, String json) throws Exception {
        Object config = parser.parse(new JSONObject(json));
        if (config == null) {
            return null;
        }
        // TreeMap sorts by field name, so the printed order is stable, e.g. doFailed before
        // enabled; its toString gives the {a=1, b=2} form.
        Map<String, Object> fields = new TreeMap<>();
        // Walks up to Object so inherited fields such as key and value are included; a field name
        // repeated in a superclass overwrites the subclass entry.
        for (Class<?> c = config.getClass(); c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                // Static fields are skipped so constants never appear in the string.
                if (!Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    fields.put(f.getName(), f.get(config));
                }
            }
        }
        return config.getClass().getSimpleName() + fields;
    }

    @Test
    public void parsersTurnActionsIntoConfigs() throws Exception {
        assertEquals("BaseConfig{enabled=true, key=1, type=popup, value=2}",
                parse(new GenericActionParser(), "{type:'popup',actionid:'1',do:'2'}"));
        assertEquals("DelayConfig{duration=1500, enabled=true, key=3, type=wait, value=4}",
                parse(new DelayActionParser(), "{type:'wait',actionid:'3',do:'4',duration:'1500'}"));
        // The JSON has no type, yet type=goto comes out, and actionid lands in content while key
        // stays null.
        assertEquals("ContentSettings{content=5, enabled=true, key=null, type=goto, value=6}",
                parse(new GotoActionParser(), "{actionid:'5',do:'6'}"));
        assertEquals("BaseConfig{enabled=true, key=7, type=null, value=null}",
                parse(new NullActionParser(), "{actionid:'7'}"));
        // The JSON's type 'x' is replaced by startmyactivity.
        assertEquals("ActionConfig{doFailed=10, enabled=true, key=8, type=startmyactivity, uri=app://open, value=9}",
                parse(new StartActivityParser(), "{type:'x',actionid:'8',do:'9',uri:'app://open',do_failed:'10'}"));
        assertEquals("TerminateTaskConfig{enabled=true, force=true, key=11, taskId=t9, type=terminatetask, value=12}",
                parse(new TerminateTaskParser(), "{actionid:'11',do:'12',taskid:'t9',force:true}"));
    }

    @Test
    public void actionsLackingWhatTheParserNeedsGiveNull() throws Exception {
        // Same input as the passing StartActivityParser case except for the empty uri, so the
        // empty uri alone causes the null.
        assertNull(parse(new StartActivityParser(), "{type:'x',actionid:'8',do:'9',uri:'',do_failed:'10'}"));
        assertNull(parse(new GenericActionParser(), "{actionid:'1',do:'2'}"));
    }
}
