/*
 * Builds one profile entry for the notification payload from a stored user. It copies the user's
 * name, id, notification consent, gender and birth year, and converts each of the user's allergen
 * rows into a NotificationProfileAllergen.
 */
package pl.jalnenor.claritine.claritineallergy.api.model.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import pl.jalnenor.claritine.claritineallergy.database.UserAllergenDB;
import pl.jalnenor.claritine.claritineallergy.database.UserDB;

public class NotificationProfile
{

    @SerializedName("profileAllergens")
    @Expose
    private List<NotificationProfileAllergen> profileAllergens = new ArrayList<>();

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("applicationProfileId")
    @Expose
    private String applicationProfileId;

    @SerializedName("notificationAgreement")
    @Expose
    private boolean notificationAgreement;

    @SerializedName("gender")
    @Expose
    private String gender;

    @SerializedName("yearOfBirth")
    @Expose
    private long yearOfBirth;


    /**
     * Requires a non-null user whose getUserAllergens() is also non-null, or the loop below
     * throws. AllergyRepository.getNotificationProfiles loads those allergens before calling this.
     */
    public NotificationProfile(UserDB u)
    {
        this.name = u.getName();
        // Concatenating with "" turns the id into its decimal text, so id 7 becomes "7".
        this.applicationProfileId = u.getId() + "";
        this.notificationAgreement = u.isNotofications();

        // A null sex stays null. Any other value is upper-cased with the default locale, so
        // "female" becomes "FEMALE".
        if(u.getSex()==null)
            this.gender = u.getSex() ;
        else
            this.gender = u.getSex().toUpperCase();

        this.yearOfBirth = u.getBirthYear();

        // Each allergen row adds one entry, in list order, to the empty list created by the field
        // initializer.
        for (UserAllergenDB allergen : u.getUserAllergens())
        {
            this.profileAllergens.add(new NotificationProfileAllergen(allergen));
        }

    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getApplicationProfileId()
    {
        return applicationProfileId;
    }

    public void setApplicationProfileId(String applicationProfileId)
    {
        this.applicationProfileId = applicationProfileId;
    }

    public boolean isNotificationAgreement()
    {
        return notificationAgreement;
    }

    public void setNotificationAgreement(boolean notificationAgreement)
    {
        this.notificationAgreement = notificationAgreement;
    }

    public List<NotificationProfileAllergen> getProfileAllergens()
    {
        return profileAllergens;
    }

    public void setProfileAllergens(List<NotificationProfileAllergen> profileAllergens)
    {
        this.profileAllergens = profileAllergens;
    }

    public String getGender()
    {
        return gender;
    }

    public void setGender(String gender)
    {
        this.gender = gender;
    }

    public long getYearOfBirth()
    {
        return yearOfBirth;
    }

    public void setYearOfBirth(long yearOfBirth)
    {
        this.yearOfBirth = yearOfBirth;
    }
}
