/*
 * Holds one shared, lazily built list of four fixed role names. The nested holder class creates
 * the instance the first time getInstance is called, and every caller then gets that same list.
 */
package com.zenmetec.traveler.common.singleton;

import com.zenmetec.traveler.common.dto.RoleDto;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户角色单例
 */
public class UserRoleListSingleton {
  private List<RoleDto> list = new ArrayList<>();

  /**
   * Private, so the holder's field is the only place an instance is made; the role order here is
   * the order callers see.
   */
  private UserRoleListSingleton(){
    list.add(new RoleDto("ROLE_TOURIST"));
    list.add(new RoleDto("ROLE_REGULAR"));
    list.add(new RoleDto("ROLE_SENIOR"));
    list.add(new RoleDto("ROLE_OPERATORS"));
  }

  private static class SingletonHolder {
    private static final UserRoleListSingleton INSTANCE = new UserRoleListSingleton();
  }

  public static UserRoleListSingleton getInstance() {
    return SingletonHolder.INSTANCE;
  }

  /**
   * Returns the live list itself as a raw List, so any change a caller makes is seen by every
   * other caller.
   */
  public List getUserRoleList(){
    return list;
  }
}
