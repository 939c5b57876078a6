package com.qiniu.mob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.Context;

import com.qiniu.mob.models.CreateFolderRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MobClientTest {

    @Test
    public void everyCallIsRefusedBeforeSetting() {
        Context context = RuntimeEnvironment.getApplication();
        MobClient client = new MobClient(context);
        try {
            client.CreateFolder(context, new CreateFolderRequest("docs"));
            fail("expected bad token");
        } catch (IllegalArgumentException e) {
            assertEquals("bad token", e.getMessage());
        }
    }
}
