/*
 * ActiveAndroid entity for a user profile in the Users table. Each @Column field maps to the
 * column of the given name, and the library builds rows through the no-argument constructor. getId
 * comes from Model. userAllergens has no column, so it is null after a load until a caller sets
 * it. toString prints every field except imageUrl, and shows the allergen list through the list's
 * own toString.
 */
package pl.jalnenor.claritine.claritineallergy.database;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.util.List;

/**
 * User profile entity, model. Exactly one stored profile is active at a time.
 *
 */
@Table(name = "Users")
public class UserDB extends Model {
    @Column(name = "name")
    private String name;

    /**
     * "male", "female" or null when not chosen.
     */
    @Column(name = "sex")
    private String sex;

    /**
     * Plain int, so an unset year reads as 0.
     */
    @Column(name = "birthYear")
    private int birthYear;

    /**
     * Path of the profile photo file, or null for the default picture.
     */
    @Column(name = "imageUrl")
    private String imageUrl;

    /**
     * A new profile stays inactive until setActive(true) is called and the row is saved.
     */
    @Column(name = "active")
    private boolean active = false;

    /**
     * The column name matches the field's spelling, and the getter and setter follow it. Renaming
     * the column would stop it mapping to existing stored values.
     */
    @Column(name = "notofications")
    private boolean notofications = false;

    /**
     * Has a setter but no getter, so within this class only toString reads it.
     */
    @Column(name = "anonymous")
    private boolean anonymous = false;

    /**
     * Not stored with the user; callers load the rows from UserAllergenDB by userId and set them.
     */
    private List<UserAllergenDB> userAllergens;

    public UserDB() {
        super();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public int getBirthYear() {
        return birthYear;
    }

    public void setBirthYear(int birthYear) {
        this.birthYear = birthYear;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isNotofications() {
        return notofications;
    }

    public void setNotofications(boolean notofications) {
        this.notofications = notofications;
    }

    public void setAnonymous(boolean anonymous) {
        this.anonymous = anonymous;
    }

    public List<UserAllergenDB> getUserAllergens() {
        return userAllergens;
    }

    public void setUserAllergens(List<UserAllergenDB> userAllergens) {
        this.userAllergens = userAllergens;
    }

    @Override
    public String toString() {
        // userAllergens prints as null when the list was never set.
        return "UserDB{" +
               "id=" + getId() +
               ", name='" + name + '\'' +
               ", sex='" + sex + '\'' +
               ", birthYear=" + birthYear +
               ", active=" + active +
               ", notofications=" + notofications +
               ", anonymous=" + anonymous +
               ", userAllergens=" + userAllergens +
               '}';
    }
}
