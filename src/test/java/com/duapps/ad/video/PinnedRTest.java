/*
 * Checks by reflection that every int field in each nested class of this package's R equals the
 * field of the same name in the app's generated com.galneto.ralsano.R nested class of the same
 * name.
 */
package com.duapps.ad.video;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import org.junit.Test;

/** The video screen's hand-written ids are the ones aapt gives its resources (res/values/public.xml). */
public class PinnedRTest {

    @Test
    public void handWrittenIdsMatchTheResourceTable() throws Exception {
        for (Class<?> type : R.class.getClasses()) {
            // If the generated R lacks the nested class or a field, Class.forName or getField
            // throws and fails the test.
            Class<?> generated = Class.forName("com.galneto.ralsano.R$" + type.getSimpleName());
            for (Field f : type.getFields()) {
                assertEquals(type.getSimpleName() + "." + f.getName(),
                        generated.getField(f.getName()).getInt(null), f.getInt(null));
            }
        }
    }
}
