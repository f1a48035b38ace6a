/*
 * Loads one page of nearby conversations, selected by pageIndex, from the service provider.
 * onExecute stores the whole NearbyConversationInfo, and onExecuteOk then extracts its
 * conversation list. getMoreConversationInfos returns null until the success callback has run.
 * getNearbyConversationInfo is filled as soon as onExecute returns.
 */
package com.selsator.task;

import android.content.Context;

import com.selsator.android.LaijiaoliuApp;
import com.selsator.error.FoxflyException;
import com.selsator.type.ConversationInfo;
import com.selsator.type.NearbyConversationInfo;

import java.util.List;

public class FetchMoreConversationTask extends LaijiaoliuTask<Context>
{
    private int                   pageIndex;
    private List<ConversationInfo> conversationInfos;
    private NearbyConversationInfo nearbyConversationInfo;
    
    public FetchMoreConversationTask(Context context, int pageIndex)
    {
        super(context);
        this.pageIndex = pageIndex;
    }

    @Override
    protected void onExecute() throws FoxflyException
    {
        nearbyConversationInfo = LaijiaoliuApp.getServiceProvider().getNearbyConversationInfo(this.pageIndex);
    }

    @Override
    protected void onExecuteOk()
    {
        super.onExecuteOk();
        // Assumes onExecute stored a non-null NearbyConversationInfo, since the list is read from
        // it without a check.
        conversationInfos = nearbyConversationInfo.getConversationInfos();
    }
    
    public List<ConversationInfo> getMoreConversationInfos()
    {
        return this.conversationInfos;
    }
    
    public NearbyConversationInfo getNearbyConversationInfo()
    {
        return this.nearbyConversationInfo;
    }
}
