package com.ixvirex.sdk.news.picker;

import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class PickerFactoryTest {

    @Test
    public void moreThanTenSourcesGetATreeOtherwiseAList() {
        Map<String, Float> source = new HashMap<>();
        for (int i = 0; i < 10; i++) {
            source.put("s" + i, 1f);
        }
        // Ten sources still get a ListPicker; the eleventh switches to a TreePicker.
        assertTrue(PickerFactory.create(source) instanceof ListPicker);

        source.put("s10", 1f);
        assertTrue(PickerFactory.create(source) instanceof TreePicker);
    }
}
