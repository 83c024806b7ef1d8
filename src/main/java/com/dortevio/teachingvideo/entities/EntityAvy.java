/*
 * Maps one row of the xUtils table "avy", keyed by a non-null "id" column, to an id and a stored
 * path.
 */
package com.dortevio.teachingvideo.entities;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NotNull;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "avy")
public class EntityAvy {
    @Column(column = "id")
    @Id
    @NotNull
    private String id;

    @Column(column = "path")
    private String path;

    /**
     * Reads and writes the "id" primary-key field under the name avyId.
     */
    public String getAvyId() {
        return id;
    }

    public void setAvyId(String avyId) {
        this.id = avyId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
