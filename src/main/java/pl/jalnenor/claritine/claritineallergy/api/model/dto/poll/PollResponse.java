/*
 * Carries one profile's poll answers as integer codes, together with the profile id as text and a
 * numeric mobile application id, for Gson mapping.
 */
package pl.jalnenor.claritine.claritineallergy.api.model.dto.poll;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PollResponse
{

    @SerializedName("applicationProfileId")
    @Expose
    private String applicationProfileId;

    @SerializedName("mobileApplicationId")
    @Expose
    private long mobileApplicationId;

    /**
     * Unlike the lists in the notification DTOs, this one starts as null. getAnswers returns null
     * until the list is set or is read from JSON that contains "answers".
     */
    @SerializedName("answers")
    @Expose
    private List<Integer> answers = null;

    public long getMobileApplicationId()
    {
        return mobileApplicationId;
    }

    public void setMobileApplicationId(long mobileApplicationId)
    {
        this.mobileApplicationId = mobileApplicationId;
    }

    public List<Integer> getAnswers()
    {
        return answers;
    }

    public void setAnswers(List<Integer> answers)
    {
        this.answers = answers;
    }

    public String getApplicationProfileId()
    {
        return applicationProfileId;
    }

    public void setApplicationProfileId(String applicationProfileId)
    {
        this.applicationProfileId = applicationProfileId;
    }
}
