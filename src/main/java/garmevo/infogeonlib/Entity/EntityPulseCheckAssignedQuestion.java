package garmevo.infogeonlib.Entity;

import garmevo.infogeonlib.POJO.PulseCheckAssignedQuestionBean;

import java.util.List;

/**
 * The pulse check questions assigned to the user, with the entity id (ntid) the server sent.
 * entityId and list stay null until JSONUtil sets them.
 */
public class EntityPulseCheckAssignedQuestion {

    private Integer entityId;
    private List<PulseCheckAssignedQuestionBean> list;

    public Integer getEntityId() {
        return entityId;
    }

    public void setEntityId(Integer entityId) {
        this.entityId = entityId;
    }

    public List<PulseCheckAssignedQuestionBean> getList() {
        return list;
    }

    public void setList(List<PulseCheckAssignedQuestionBean> list) {
        this.list = list;
    }
}
