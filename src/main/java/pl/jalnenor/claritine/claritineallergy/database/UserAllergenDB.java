/*
 * ActiveAndroid entity for the UserAllergens table, linking a user id to one allergen, its allergy
 * level and its name, so one user can own many rows. All four fields are columns, set by the full
 * constructor or by the setters.
 */
package pl.jalnenor.claritine.claritineallergy.database;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * User's allergies - one to many allergens.
 *
 */
@Table(name = "UserAllergens")
public class UserAllergenDB extends Model {
    @Column(name = "userId")
    private long userId;

    @Column(name = "allergenId")
    private int allergenId;

    @Column(name = "allergyLevel")
    private int allergyLevel;

    @Column(name = "allergenName")
    private String allergenName;

    public long getUserId() {
        return userId;
    }

    public String getAllergenName() {
        return allergenName;
    }

    public void setAllergenName(String allergenName) {
        this.allergenName = allergenName;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getAllergenId() {
        return allergenId;
    }

    public void setAllergenId(int allergenId) {
        this.allergenId = allergenId;
    }

    public int getAllergyLevel() {
        return allergyLevel;
    }

    public void setAllergyLevel(int allergyLevel) {
        this.allergyLevel = allergyLevel;
    }

    /**
     * Fills every column at once; creating the object writes nothing, and ActiveAndroid stores the
     * row only when save is called.
     */
    public UserAllergenDB(
            long userId, int allergenId, int allergyLevel, String allergenName
    ) {
        super();
        this.userId = userId;
        this.allergenId = allergenId;
        this.allergyLevel = allergyLevel;
        this.allergenName = allergenName;
    }

    /**
     * ActiveAndroid creates rows read from the table through this no-argument constructor before
     * filling their columns.
     */
    public UserAllergenDB() {
        super();
    }

    @Override
    public String toString() {
        return "UserAllergenDB{" +
               "userId=" + userId +
               ", allergenId=" + allergenId +
               ", allergyLevel=" + allergyLevel +
               ", allergenName='" + allergenName + '\'' +
               '}';
    }
}
